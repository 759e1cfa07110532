/*
 * Collects a request's location, description and attachments, then starts GIFActivity with the
 * service id, location id and description as extras, while the attachment paths travel in the
 * public static fields. Each picker is started with its own request code, and onActivityResult
 * stores what comes back: the location's id, name and kind, or a copy of the picked media in the
 * app's attachments folder. After an attachment arrives, the names on screen are redrawn.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The request details for the service chosen in the grid: a saved location (picked in
 * SelectLocationActivity), a description and optional photo, video and voice attachments. Submit
 * hands them to GIFActivity, which posts the request.
 */
public class CookerActivity extends BaseActionBarActivity implements View.OnClickListener {

	/**
	 * Paths of the attached files, which GIFActivity uploads and then clears. A camera photo
	 * (currentPicturePath) is sent in place of a gallery one (filePath).
	 */
	public static String currentPicturePath;
	public static String filePath;
	public static String videopath;
	public static String soundUri;

	/**
	 * Distinct codes let onActivityResult tell which picker answered.
	 */
	private static final int REQUEST_LOCATION = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_GALLERY = 3;
	private static final int REQUEST_VIDEO = 4;
	private static final int REQUEST_VOICE = 5;

	private TextView locationText, attachmentText;
	private EditText descriptionEdit;
	/**
	 * Null until SelectLocationActivity returns one, and submit checks it.
	 */
	private String locationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooker);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		ImageView backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		// leftLinear, the back area of the custom bar, closes this screen through onClick.
		getActionBar().getCustomView().findViewById(R.id.leftLinear).setOnClickListener(this);
		TextView myText = (TextView) findViewById(R.id.mytext);
		myText.setText(getIntent().getStringExtra("servicename"));
		myText.setTextSize(20);
		findViewById(R.id.homeText).setVisibility(View.GONE);

		locationText = (TextView) findViewById(R.id.locationText);
		attachmentText = (TextView) findViewById(R.id.attachmentText);
		descriptionEdit = (EditText) findViewById(R.id.editDescription);
		findViewById(R.id.locationLayout).setOnClickListener(this);
		findViewById(R.id.cameraButton).setOnClickListener(this);
		findViewById(R.id.galleryButton).setOnClickListener(this);
		findViewById(R.id.videoButton).setOnClickListener(this);
		findViewById(R.id.voiceButton).setOnClickListener(this);
		findViewById(R.id.submitButton).setOnClickListener(this);

		// A new request starts without the attachments of one that was never sent.
		currentPicturePath = null;
		filePath = null;
		videopath = null;
		soundUri = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.leftLinear) {
			finish();
		} else if (id == R.id.locationLayout) {
			startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_LOCATION);
		} else if (id == R.id.cameraButton) {
			File photo = attachmentFile("photo.jpg");
			// Stored before launch because the camera writes to the file given in EXTRA_OUTPUT and
			// its result carries no path; every capture reuses photo.jpg, so it overwrites the
			// last one.
			currentPicturePath = photo.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
			// Lets the camera app write through the content URI it is handed.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (id == R.id.galleryButton) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
		} else if (id == R.id.videoButton) {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
		} else if (id == R.id.voiceButton) {
			startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_VOICE);
		} else if (locationId == null) {
			Toast toast = Toast.makeText(this, R.string.chooselocation, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 5, 2);
			toast.show();
		} else {
			Intent intent = new Intent(this, GIFActivity.class);
			intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
			intent.putExtra("locationId", locationId);
			intent.putExtra("description", descriptionEdit.getText().toString());
			// Attachments are not extras; GIFActivity takes them from the static fields.
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any answer other than OK leaves the other fields as they were.
		if (resultCode != Activity.RESULT_OK) {
			// The camera wrote nothing, so there is no photo to send.
			if (requestCode == REQUEST_CAMERA) {
				currentPicturePath = null;
			}
			return;
		}
		switch (requestCode) {
			// Returns early because choosing a location changes no attachment, so the list is not
			// redrawn.
			case REQUEST_LOCATION:
				locationId = data.getStringExtra("id");
				locationText.setText(data.getStringExtra("name"));
				locationText.setCompoundDrawablesWithIntrinsicBounds(
						"W".equalsIgnoreCase(data.getStringExtra("where")) ? R.drawable.work : R.drawable.home, 0, 0, 0);
				return;
			case REQUEST_GALLERY:
				filePath = copyToFile(data.getData(), "gallery.jpg");
				break;
			case REQUEST_VIDEO:
				videopath = copyToFile(data.getData(), "video.mp4");
				break;
			case REQUEST_VOICE:
				soundUri = copyToFile(data.getData(), "voice.3gp");
				break;
			// A successful camera result lands here; its file is already in currentPicturePath, so
			// only the redraw is left.
			default:
				break;
		}
		showAttachments();
	}

	private void showAttachments() {
		StringBuilder names = new StringBuilder();
		// A camera photo hides a gallery pick. A camera photo plus a voice note gives "photo.jpg
		// voice.3gp", with trim dropping the trailing spaces.
		for (String path : new String[] { currentPicturePath != null ? currentPicturePath : filePath, videopath, soundUri }) {
			if (path != null) {
				names.append(new File(path).getName()).append("  ");
			}
		}
		attachmentText.setText(names.toString().trim());
	}

	private File attachmentFile(String name) {
		File dir = new File(getFilesDir(), "attachments");
		// Creates the attachments folder under internal storage on first use; an existing one is
		// left as it is.
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * Copies what the picked content holds into the app's own file, whose path is uploaded; null
	 * when it can't be read.
	 */
	private String copyToFile(Uri uri, String name) {
		// Each kind has one fixed file name, so a new pick of the same kind overwrites the
		// previous copy.
		File file = attachmentFile(name);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.erroroccured, Toast.LENGTH_SHORT).show();
			// The caller stores this null in the field, so that kind of attachment is dropped from
			// the request.
			return null;
		}
		return file.getPath();
	}
}
