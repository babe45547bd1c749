// Stand-in for R8's marker annotation of synthesized classes (R8's annotations are not served).
package com.android.tools.r8.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SynthesizedClassV2 {
	int kind();

	String versionHash();
}
