/*
 * Plain Dialog subclass; both constructors hand off to Dialog, and one also passes a theme
 * resource.
 */
package com.brirolin.labonline.common.view.image;

import android.app.Dialog;
import android.content.Context;

public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);
	}

}
