package com.dralaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brirolin.labonline.R;

import java.io.File;
import java.util.HashMap;

import org.vudroid.pdfdroid.PdfViewerActivity;

/**
 * an activity to open a pdf file in external sdcard
 * 
 */
public class PdfViewActivity extends Activity implements View.OnClickListener {
	/*
	 * A HashMap to map file extensions to the activity capable of reading a
	 * file having that extension. (The activity class is set on the Intent
	 * used to invoke it.)
	 */
	private final static HashMap<String, Class<? extends Activity>> extensionToActivity = new HashMap<String, Class<? extends Activity>>();

	static {
		extensionToActivity.put("pdf", PdfViewerActivity.class);
	}

	protected void showDocument(Uri docUri) {

		final Intent intent = new Intent(Intent.ACTION_VIEW, docUri);
		String ext = docUri.toString();
		// The extension is the text after the last '.', so "...Adenoma.pdf" gives "pdf"; the
		// lookup is case-sensitive and only "pdf" is mapped.
		ext = ext.substring(ext.lastIndexOf('.') + 1);
		// Setting an explicit class sends the intent straight to the in-app viewer instead of
		// letting the system resolve ACTION_VIEW.
		intent.setClass(this, extensionToActivity.get(ext));
		startActivity(intent);

	}

	private Button btn_submit_userfeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brirolin_activity_setting_userfeedback);

		btn_submit_userfeedback = (Button) findViewById(R.id.btn_submit_userfeedback);
		btn_submit_userfeedback.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_userfeedback:
			String fileName = "Anatomic Distribution of Sessile Serrated Adenoma.pdf";
			// The folder must end with '/' because the path is built by plain concatenation.
			String folder = "/sdcard/Download/";
			File f = new File(folder + fileName);
			Uri u = Uri.fromFile(f);
			showDocument(u);
			break;
		default:
			break;
		}
	}

}
