// Stand-in for AndroidPdfViewer's PDFView (a PDF renderer, not served): a View that takes the file
// and opens it on load(); it draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
	private ParcelFileDescriptor mDocument = null;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File mFile;

		Configurator(File file) {
			mFile = file;
		}

		public Configurator spacing(int spacing) {
			return this;
		}

		public void load() {
			try {
				if (mDocument != null) {
					mDocument.close();
				}
				mDocument = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (IOException e) {
				mDocument = null;
				Log.e("PDFView", "cannot open " + mFile, e);
			}
		}
	}
}
