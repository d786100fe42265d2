/*
 * Hosts the baby screens in one of two modes: when columnType is 18 it shows the BabysFragment
 * list and hides this activity's title bar. Otherwise it shows a single BabysSectionFragment for
 * adding a baby, with a commit button in the title bar. Photos finished in the edit flow are moved
 * into the user image folder, and the new path is handed to whichever fragment is shown.
 */
package com.zalviza.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalviza.BaseActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.VeDate;

public class BabyCenterActivity extends CommonFragmentActivity {
	
	private final static String TAG = "BabyCenterActivity";
	
	private int curIndex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		curIndex = getIntent().getIntExtra("CurIndex", 0);
		
		// Registered before super.onCreate, so the callback is in place before the base class
		// setup runs; it reads the inherited fragment field when an edit finishes.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {

		    @Override
		    public boolean onEditFinished(Bitmap thumbNail, String path) {
			try {
			    // The target name is the user image folder plus the current date-time and ".jpg".
			    String picPath = FileManager.getUserimagedirex()
				    + VeDate.getCurDateTime() + ".jpg";
			    FileManager.moveFile(path, picPath);
			    if(null != fragment){
				// Any fragment that is not a BabysFragment is cast to BabysSectionFragment,
				// matching the two types createFraqment can return.
				if(fragment instanceof BabysFragment){
				    ((BabysFragment)BabyCenterActivity.this.fragment).setMakeImagePath(picPath);
				}
				else{
				    ((BabysSectionFragment)BabyCenterActivity.this.fragment).setMakeImagePath(picPath);
				}
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
			// Returns true even when the move or the hand-off fails, because the exception is only
			// printed.
			return true;
		    }

		    @Override
		    public boolean onEditCancel() {
			return false;
		    }
		});
		
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init(){
		
		// In mode 18 this title bar is hidden, since BabysFragment shows its own title bar with
		// its own commit button.
		if(18 == columnType){
			titlebar.setVisibility(View.GONE);
		}else{
			titlebar.setTitle(getString(R.string.add_baby));
			titlebar.setRightOperation(getString(R.string.commit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					((BabysSectionFragment)BabyCenterActivity.this.fragment).commitBaby();
				}
			});
		}
	}
	
	@Override
	public Fragment createFraqment() {
		
		if(18 == columnType){
			BabysFragment babysf = new BabysFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("CurIndex", curIndex);
			babysf.setArguments(bundle);
			return babysf;
		}else{
			BabysSectionFragment bsfment = new BabysSectionFragment();
			Bundle bundle = new Bundle();
			// ColumnType 23 is the same value BabysFragment puts in the intent when it opens this
			// screen to add a baby.
			bundle.putInt("ColumnType", 23);
			bsfment.setArguments(bundle);
			return bsfment;
		}
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onActivityResult requestCode : " + request
					+ " resultCode : " + result + " data : " + data);
		}

		// 41278: request code of the add-baby screen
		if (request == 41278) {
			// Both an OK and a cancelled result close this screen; any other result code for this
			// request is neither handled nor passed to super.
			if (result == RESULT_OK || result == RESULT_CANCELED) {
				finish();
			}
		} else {
			super.onActivityResult(request, result, data);
		}
	}
}
