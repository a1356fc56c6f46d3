/*
 * Full-screen dialog that creates an empty folder or an empty .txt file inside the directory set
 * by setCurrentPath. It opens on a chooser view; picking folder or file sets index to 1 or 2 and
 * swaps to a name-entry view. The create button then runs doCreateFolder or doCreateFile to match.
 * On success the listener gets the new absolute path, the dialog closes, an ad is requested and a
 * loading dialog counts down ten seconds before closing itself; cancelCountDown lets the host stop
 * that timer.
 */
package com.tencent.manager.filemanager.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.base.ad.AdConnect;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.mainloads.ICreateDirOrFile;
import com.tencent.manager.filemanager.utils.LoadIngDialog;
import com.tencent.manager.filemanager.utils.ToastUtils;

import java.io.File;

public class CreateDirDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private View mCreateText;
	private View mCreateDirRootView;

	private TextView mFirstTopView;
	private TextView mCreateDirView;
	private TextView mCreateFileView;

	private EditText mEditText;
	private ImageView mRightDeleteView;

	private ICreateDirOrFile mICreateDirOrFile;
	private String mCurrentPath;

	/**
	 * 1 makes the create button build a folder and 2 a file; show() does not reset it, so it keeps
	 * its last value.
	 */
	private int index = 1;
	private CountDownTimer timer;
	/**
	 * Created once in onCreate and reused for the countdown after every successful creation.
	 */
	private LoadIngDialog mLoadDialog;

	public CreateDirDialog(Activity activity, ICreateDirOrFile mICreateDirOrFile) {
		super(activity, R.style.Dialog_Fullscreen);
		this.activity = activity;
		this.mICreateDirOrFile = mICreateDirOrFile;
	}

	public void setCurrentPath(String mCurrentPath) {
		// Must be set before the create button is pressed, since both create paths join it with
		// the typed name.
		this.mCurrentPath = mCurrentPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = activity.getLayoutInflater().inflate(R.layout.create_dir_dialog_layout, null);
		// Asks for dark status bar icons on this dialog's window.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		setContentView(rootView);
		mCreateText = rootView.findViewById(R.id.create_text_view);
		mCreateText.setOnClickListener(this);
		mCreateDirRootView = rootView.findViewById(R.id.create_dir_view);
		mCreateDirRootView.setOnClickListener(this);
		mFirstTopView = rootView.findViewById(R.id.add_name_title);
		mCreateDirView = rootView.findViewById(R.id.begin_crate_dir);
		mCreateFileView = rootView.findViewById(R.id.begin_crate_file);
		mCreateDirView.setOnClickListener(this);
		mCreateFileView.setOnClickListener(this);
		rootView.findViewById(R.id.rootviews).setOnClickListener(this);
		mEditText = rootView.findViewById(R.id.edit_texts);
		mRightDeleteView = rootView.findViewById(R.id.clean_buttons);
		mRightDeleteView.setOnClickListener(this);
		rootView.findViewById(R.id.cancle).setOnClickListener(this);
		rootView.findViewById(R.id.create_text).setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field has text.
				if (TextUtils.isEmpty(mEditText.getText().toString())) {
					mRightDeleteView.setVisibility(View.GONE);
				} else {
					mRightDeleteView.setVisibility(View.VISIBLE);
				}
			}
		});
		mLoadDialog = new LoadIngDialog(activity);
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate the first time, so the views are normally set by here; each
		// show returns to the chooser step with an empty name field.
		if (mCreateText != null && mCreateDirRootView != null) {
			mCreateText.setVisibility(View.VISIBLE);
			mCreateDirRootView.setVisibility(View.INVISIBLE);
			mEditText.setText("");
		}
	}

	/**
	 * Stops the loading dialog's countdown; the screen calls it as it is destroyed, when the
	 * dialog's window is gone.
	 */
	public void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_crate_dir: {
			index = 1;
			mFirstTopView.setText("Create Dir Name");
			mCreateText.setVisibility(View.INVISIBLE);
			mCreateDirRootView.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.begin_crate_file: {
			index = 2;
			mFirstTopView.setText("Create File Name");
			mCreateText.setVisibility(View.INVISIBLE);
			mCreateDirRootView.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.cancle: {
			dismiss();
			break;
		}
		case R.id.clean_buttons: {
			mEditText.setText("");
			break;
		}
		case R.id.create_text: {
			boolean isOK = false;
			// On failure both paths show their own toast and return false, which leaves the dialog
			// open so the name can be changed.
			if (1 == index) {
				isOK = doCreateFolder(mEditText.getText().toString());
			} else {
				isOK = doCreateFile(mEditText.getText().toString());
			}
			if (isOK) {
				dismiss();
				// The dialog is dismissed first, then the ad request and the loading dialog follow
				// over the activity.
				AdConnect.showAD(activity);
				mLoadDialog.show();
				mLoadDialog.setText("Rename Success... The ad may show." + "(" + "10" + "s)");
				// Ten seconds with a one-second tick; onTick receives the remaining milliseconds,
				// so 8999 shows as 8 after integer division.
				timer = new CountDownTimer(10 * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						long finished = millisUntilFinished / 1000;
						mLoadDialog.setText("Rename Success... The ad may show." + "(" + finished + "s)");
					}

					@Override
					public void onFinish() {
						mLoadDialog.setText("Rename Success... The ad may show." + "(" + 0 + "s)");
						// Closes the loading dialog once the countdown reaches zero.
						mLoadDialog.cancel();
						timer.cancel();
					}
				};
				timer.start();
			}
			break;
		}
		case R.id.rootviews: {
			dismiss();
			break;
		}
		}
	}

	private boolean doCreateFolder(String name) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("Folder Name Cannot be empty");
			// An empty name returns false before any path is built.
			return isSuccess;
		}
		String fileAbPath = Util.makePath(mCurrentPath, name);
		File newDir = new File(fileAbPath);
		if (!newDir.exists()) {
			// mkdir creates only the last path element and returns false when it cannot, for
			// example when the parent directory does not exist.
			boolean result = newDir.mkdir();
			if (result) {
				if (null != mICreateDirOrFile) {
					// The listener is optional; success is returned whether or not one is set.
					mICreateDirOrFile.createDirOrFileSuccess(newDir.getAbsolutePath());
				}
				isSuccess = true;
			} else {
				ToastUtils.showToast("Folder Creation failed");
			}
		} else {
			ToastUtils.showToast("Folder Name already exists");
		}
		return isSuccess;
	}

	private boolean doCreateFile(String name) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("File Name Cannot be empty");
			return isSuccess;
		}
		// The typed name always gets a .txt suffix, so "notes" becomes notes.txt and "a.txt"
		// becomes a.txt.txt.
		name = name + ".txt";
		String fileAbPath = Util.makePath(mCurrentPath, name);
		File newFile = new File(fileAbPath);
		try {
			if (!newFile.exists()) {
				// createNewFile returns false if the file appeared in the meantime and throws
				// IOException on I/O errors, which the catch turns into a toast and a false
				// result.
				boolean result = newFile.createNewFile();
				if (result) {
					if (mICreateDirOrFile != null) {
						mICreateDirOrFile.createDirOrFileSuccess(newFile.getAbsolutePath());
					}
					isSuccess = true;
				} else {
					ToastUtils.showToast("File Creation failed");
				}
			} else {
				ToastUtils.showToast("File Name already exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("File creation failed");
		}

		return isSuccess;
	}

}
