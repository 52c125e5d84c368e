/*
 * Starts ACRA crash reporting when the application is created, and holds two public flags that
 * both begin as true.
 */
package ru.drarovio.affirmations;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class ApplicationEx extends Application {
	public boolean AdShow;
	public boolean bunner;
	public ApplicationEx() {
		AdShow = true;
		bunner = true;
	}
	public void onCreate() {
		ACRA.init(this);
		super.onCreate();		
	}
}
