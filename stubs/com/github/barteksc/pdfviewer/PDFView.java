// Stand-in for AndroidPdfViewer's PDFView (a PDF renderer, not served): a View that takes the file
// and opens it on load(). It renders no pages: it draws one light placeholder shape filling the
// view, with the opened file's name on it, or a line saying that the file could not be opened.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
	private ParcelFileDescriptor mDocument = null;
	private String mMessage = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		canvas.drawText(mMessage, getWidth() / 2f, getHeight() / 2f, mPaint);
	}

	public class Configurator {
		private final File mFile;

		Configurator(File file) {
			mFile = file;
		}

		/**
		 * The spacing is ignored here; AndroidPdfViewer's Configurator sets it as the gap between
		 * pages.
		 */
		public Configurator spacing(int spacing) {
			return this;
		}

		public void load() {
			try {
				if (mDocument != null) {
					mDocument.close();
				}
				mDocument = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
				mMessage = mFile.getName();
			} catch (IOException e) {
				mDocument = null;
				mMessage = "Cannot open " + mFile.getName();
				Log.e("PDFView", "cannot open " + mFile, e);
			}
			invalidate();
		}
	}
}
