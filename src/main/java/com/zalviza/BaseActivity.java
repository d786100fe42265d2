/*
 * Provides shared Activity behaviour for the app: lifecycle notices to the application handler,
 * pick-or-capture dialogs for photos, video and audio, handling of their results, and advert
 * banners for the screen. The dialog methods start child activities under fixed request codes.
 * onActivityResult then turns each result into a file path, which goes to a registered callback,
 * the show editor or the sell editor. Banners are registered per advert type in a map, filled by
 * setAdverts from AdvertisementManager, and released in onDestroy. Banner clicks go through
 * onBannerBarClick, which maps a BannerInfo to an in-app Intent or a web view.
 */
package com.zalviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.banner.BannerInfo;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.book.BookListActivity;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.evaluating.TryOutDetailActivity;
import com.zalviza.found.EducationDetailActivity;
import com.zalviza.found.OrganizationListActivity;
import com.zalviza.found.OrganizationWithMapDetailActivity;
import com.zalviza.indiana.IndianaDetailsGoingActivity;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.library.photoalbum.SmartPhotoDirectoryActivity;
import com.zalviza.mall.ProdListActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.medioalbum.MbMedioDirectoryActivity;
import com.zalviza.sell.SellActivity;
import com.zalviza.sell.SellEditActivity;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.MTouchDetailActivity;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;
import com.zalviza.video.VideoRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**主要处理一些常用的逻辑，独立于任何业务*/
public class BaseActivity extends BaseFragmentActivity {
    private static String TAG = "BaseActivity";
    /**
     * Holds the banners this screen registered, keyed by the decimal string of their advert type.
     * It is created in onCreate and set to null in onDestroy, so putBanner and setAdverts only
     * work between those two calls.
     */
    private HashMap<String, MbBannerBar> bannerMap ;
	/**
	 * Receives single-photo results from request codes 42160 and 42164. Each setter call replaces
	 * the previous callback, and there is only one slot per activity.
	 */
	OnPhotoEditCallback mOnPhotoEditCallback;
	/**
	 * Receives the whole selection from request code 42164 when the picker returns more than one
	 * path. In that case the single-photo callback is not called.
	 */
	OnLoadMorePhotoCallback mOnLoadMorePhotoCallback;
	/**
	 * Set to the latest photo path on a successful 42160 or 42164 image result. For 42160 it is
	 * the compressed copy; for 42164 it is the picked file itself.
	 */
	String mOriPath;
	/**
	 * Context values for the sell editor. The five-argument showSelecetedDialog stores them, and
	 * the 42167 and 42168 results pass them on and reset them to empty.
	 */
	String scid = "";
	String name = "";
	/**
	 * Stays at -1 until setActTag is called.
	 */
	int actTag = -1;
	public void setOnPhotoEditCallback(OnPhotoEditCallback callback){
		mOnPhotoEditCallback = callback;
	}
	public void setOnLoadMorePhotoCallback(OnLoadMorePhotoCallback callback){
		mOnLoadMorePhotoCallback = callback;
	}
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Created here, so putBanner must not be called from a subclass before super.onCreate has
        // run.
        bannerMap = new HashMap<String,MbBannerBar>();
        if ( MbConstant.DEBUG )
            Log.d( TAG, "onCreate" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the CheckBackground message sent in onPause, so the application handler sees
        // every screen come to the foreground and leave it.
        HardWare.sendMessage( MbApplication.getHandler(), MessageConstant.WakeUp );
    }

    @Override
    protected void onPause() {
        super.onPause();
        HardWare.sendMessage( MbApplication.getHandler(), MessageConstant.CheckBackground );
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        // Frees the shared image cache before passing the low-memory signal to the superclass.
        ImagesManager.getInstance().release();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Hides each registered banner and drops its cached adverts in AdvertisementManager, so
        // adverts loaded for this screen are not kept after it is gone.
        if ( bannerMap != null ) {
            Iterator<Map.Entry<String, MbBannerBar>> it = bannerMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, MbBannerBar> entry = it.next();
                MbBannerBar banner = entry.getValue();
                if ( banner != null )
                    banner.hide();
                // The keys are always decimal ints here because putBanner builds them from an int
                // type, so parseInt cannot fail on them.
                removeAdvert( Integer.parseInt( entry.getKey() ) );
            }
            bannerMap.clear();
            // After this, putBanner and setAdverts would throw a NullPointerException, so neither
            // may be called once the activity is destroyed.
            bannerMap = null;
        }
        super.onDestroy();
    }

    @Override
    public void setActTag( int action ) {
        actTag = action;
    }

    @Override
    public int getActTag() {
        return actTag;
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
    }

    /**
     * mContext must be an Activity, because most branches cast it to start an activity for a
     * result. The results come back to that activity's onActivityResult, which this class handles
     * when that activity is a BaseActivity.
     */
    public void showIWantShowSelection( final Context mContext, int showType ) {
        if ( HardWare.isSDCardAvailable() ) {
            Intent intent;
            switch (showType) {
                case ShowMediaType.ShowPicture:
                    // the photo taken or picked is shown through the show editor
                    setOnPhotoEditCallback( new OnPhotoEditCallback() {
                        public boolean onEditFinished( Bitmap bp, String path ) {
                            mContext.startActivity( MakeEditMediaIntent( mContext, 1, path ) );
                            return true;
                        }

                        public boolean onEditCancel() {
                            return true;
                        }
                    } );
                    // The callback set just above replaces any callback set before. A photo taken
                    // (42160) or picked (42164) after this therefore opens ShowEditorActivity with
                    // type 1 instead of reaching an earlier listener.
                    showImageSelection( mContext );
                    break;
                case ShowMediaType.ShowVideo:
                    intent = MakeRecordVideoIntent( mContext );
                    ( (Activity) mContext ).startActivityForResult( intent, 42161 );
                    break;
                case ShowMediaType.ShowAudio:
                    intent = MakeRecordAudioIntent( mContext );
                    // Audio has no result step: the editor is opened directly with type 3 and no
                    // path.
                    mContext.startActivity( intent );
                    break;
                case ShowMediaType.TakePicture:
                    intent = MakeTakePictureIntent( mContext );
                    ( (Activity) mContext ).startActivityForResult( intent, 42160 );
                    break;
                case ShowMediaType.LoadPicture:
                    intent = MakeLoadFileIntent( mContext, 1 );
                    ( (Activity) mContext ).startActivityForResult( intent, 42164 );
                    break;
                // Any showType not listed above also lands here and shows the four-option chooser.
                case ShowMediaType.All:
                default:
                    // The list order fixes the click positions: 0 camera, 1 video, 2 audio, 3
                    // gallery. These positions do not match the ShowMediaType values; for example
                    // position 0 takes a photo, while ShowPicture, which is also 0, opens the
                    // photo chooser.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add( HardWare.getString( mContext, R.string.show_picture ) );
                    list.add( HardWare.getString( mContext, R.string.show_video ) );
                    list.add( HardWare.getString( mContext, R.string.show_audio ) );
                    list.add( HardWare.getString( mContext, R.string.phone_photo ) );
                    final AlertDialog dialog = new AlertDialog.Builder( mContext ).create();
                    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                            try {
                                Intent intent;
                                switch (position) {
                                    case 0:
                                        intent = MakeTakePictureIntent( mContext );
                                        ( (Activity) mContext ).startActivityForResult( intent, 42160 );
                                        break;
                                    case 1:
                                        intent = MakeRecordVideoIntent( mContext );
                                        ( (Activity) mContext ).startActivityForResult( intent, 42161 );
                                        break;
                                    case 2:
                                        intent = MakeRecordAudioIntent( mContext );
                                        mContext.startActivity( intent );
                                        break;
                                    case 3:
                                        intent = MakeLoadFileIntent( mContext, 1 );
                                        ( (Activity) mContext ).startActivityForResult( intent, 42164 );
                                        break;
                                }
                            } catch ( Exception e ) {
                                // ignored, the dialog is closed anyway
                            }
                            // Runs after the switch whether or not starting the activity threw, so
                            // the chooser never stays open.
                            dialog.dismiss();
                        }
                    };
                    HardWare.showListDialog( false, dialog, HardWare.getString( mContext, R.string.please_choose ), list, listener,
                            null, null, HardWare.getString( mContext, R.string.cancel ), null );
                    break;
            }
        } else {
            // Without external storage, a notice is shown instead of any chooser, because capture
            // and edit paths live on the SD card.
            final AlertDialog mDialog = new AlertDialog.Builder( mContext ).create();
            HardWare.showDialog( mDialog, HardWare.getString( mContext, R.string.insert_sdcard_please ), "", HardWare.getString(
                    mContext, R.string.sure ), "", null, null );
        }

    }

    /**
     * Uses the defaults needEditPhoto = true and, through the next overload, maxSize = 1.
     */
    public void showImageSelection( final Context mContext ) {
        showImageSelection( mContext, true );
    }

    public void showImageSelection( final Context mContext, boolean needEditPhoto ) {
        showImageSelection( mContext, needEditPhoto, 1 );
    }

    /**
     * 上传图片控件*/
    public void showImageSelection( final Context mContext, boolean needEditPhoto, final int maxSize ) {
        // Shows a two-item chooser: position 0 captures a photo to the temp path (42160), and
        // position 1 opens the photo directory limited to maxSize picks (42164). Both results are
        // handled in onActivityResult.
        if ( HardWare.isSDCardAvailable() ) {
        	 ArrayList<String> list = new ArrayList<String>();
             list.add( HardWare.getString( mContext, R.string.make_photo ) );
             list.add( HardWare.getString( mContext, R.string.phone_photo ) );
             
            final AlertDialog dialog = new AlertDialog.Builder( mContext ).create();
            final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                    try {
                        Intent intent;
                        switch (position) {
                            case 0:
                                intent = MakeTakePictureIntent( mContext );
                                ( (Activity) mContext ).startActivityForResult( intent, 42160 );
                                break;
                            case 1:
                                // maxSize is passed to the picker as its "maxSize" extra. With
                                // maxSize above 1, the result may hold several paths and then goes
                                // to the load-more callback.
                                intent = MakeLoadFileIntent( mContext, 1, maxSize );
                                ( (Activity) mContext ).startActivityForResult( intent, 42164 );
                                break;
                        }
                    } catch ( Exception e ) {
                        // A failed launch is only logged; the dialog below is still dismissed.
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            };
            HardWare.showListDialog( false, dialog, HardWare.getString( mContext, R.string.please_choose ), list, listener, null, null, HardWare.getString( mContext, R.string.cancel ), null );
        }else{
        	 final AlertDialog mDialog = new AlertDialog.Builder( mContext ).create();
             HardWare.showDialog( mDialog, HardWare.getString( mContext, R.string.insert_sdcard_please ), "", HardWare.getString(
                     mContext, R.string.sure ), "", null, null );
        }

    }

    /**
     * Same camera-or-gallery chooser as showImageSelection, but for the sell editor. isSellEdit
     * selects one of two request-code pairs.
     */
    public void showSelecetedDialog( final Context mContext, final boolean isSellEdit, final int size ) {
        if ( HardWare.isSDCardAvailable() ) {
            ArrayList<String> list = new ArrayList<String>();
            list.add( HardWare.getString( mContext, R.string.make_photo ) );
            list.add( HardWare.getString( mContext, R.string.phone_photo ) );
            final AlertDialog dialog = new AlertDialog.Builder( mContext ).create();
            final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                    try {
                        Intent intent;
                        switch (position) {
                            case 0:
                                intent = MakeTakePictureIntent( mContext );
                                // The camera uses 42166 when isSellEdit is true and 42167
                                // otherwise. The gallery uses 42165 and 42168 the same way. Only
                                // 42167 and 42168 have cases in this class's onActivityResult.
                                if (isSellEdit)
                                    ( (Activity) mContext ).startActivityForResult( intent, 42166 );
                                else
                                    ( (Activity) mContext ).startActivityForResult( intent, 42167 );
                                break;
                            case 1:
                                // Built directly rather than through MakeLoadFileIntent, with the
                                // picker limited to size items.
                                intent = new Intent( mContext, SmartPhotoDirectoryActivity.class );
                                intent.putExtra( "maxSize", size );
                                if (isSellEdit)
                                    ( (Activity) mContext ).startActivityForResult( intent, 42165 );
                                else
                                    ( (Activity) mContext ).startActivityForResult( intent, 42168 );
                                break;
                        }
                    } catch ( Exception e ) {
                        // ignored, the dialog is closed anyway
                    }
                    // Dismissed after any outcome, including a failed launch.
                    dialog.dismiss();
                }
            };
            HardWare.showListDialog( false, dialog, HardWare.getString( mContext, R.string.please_choose ), list, listener, null, null, HardWare.getString( mContext, R.string.cancel ), null );
        } else {
            final AlertDialog mDialog = new AlertDialog.Builder( mContext ).create();
            HardWare.showDialog( mDialog, HardWare.getString( mContext, R.string.insert_sdcard_please ), "", HardWare.getString(
                    mContext, R.string.sure ), "", null, null );
        }
    }

    public void showSelecetedDialog( final Context mContext, final boolean isSellEdit, final int size, String scid, String name ) {
        // The dialog does not block, so the two fields below are set before the user can pick an
        // item or any result can arrive.
        showSelecetedDialog( mContext, isSellEdit, size );
        this.scid = scid;
        this.name = name;
    }

    /**
     * Handles only RESULT_OK. Cancelled or failed children are ignored, so callbacks never see a
     * cancel from here. Each case catches its own exceptions, so a bad result only logs a stack
     * trace.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( MbConstant.DEBUG )
            Log.d( TAG, "onActivityResult requestCode : " + requestCode + "  resultCode : " + resultCode );
        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
            	// Camera result from the image chooser, taken with the temp path as EXTRA_OUTPUT.
            	case 42160: {
            		try {
            			 String FilePath = "";
            			// For the "X10i" model, the path is read from the MediaStore DATA column
            			// of the returned Uri. If that Uri is null, FilePath stays empty and
            			// decoding fails into the catch.
            			if ( Build.MODEL.equals( "X10i" ) && data != null ) {
            				Uri uri = data.getData();
            				if ( uri != null ) {
            					String[] proj = { MediaStore.Images.Media.DATA };
            					Cursor actualimagecursor = managedQuery( uri, proj, null, null, null );
            					int actual_image_column_index = actualimagecursor
            							.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
            					actualimagecursor.moveToFirst();
            					FilePath = actualimagecursor.getString( actual_image_column_index );
            				}

            			} else {
            				// For all other devices, the photo is expected at the fixed temp path
            				// that MakeTakePictureIntent passed as EXTRA_OUTPUT.
            				FilePath = FileManager.getExTempImgPath();
            			}
            			// Names the copy after the current date-time, so each capture gets its own
            			// file in the edit image directory rather than reusing the temp file.
            			String newPath = FileManager.getEditimagedirex() + VeDate.getCurDateTime() + ".jpg";

            			// Decodes the capture and writes a compressed copy to newPath; the
            			// callback receives this copy, not the original.
            			ImagesManager.CompressBitmap(ImagesManager.decodeFile(FilePath, 1), new
            					File(newPath), 1024);
            			if (MbConstant.DEBUG)
            				Log.d(TAG, "newPathe : "+ newPath);
            			// File.length() is 0 both for a missing file and an empty one. So if
            			// decoding or compression wrote nothing, the callback is skipped.
            			if (new File(newPath).length() != 0 ){
            				mOriPath = newPath;
            				if (mOnPhotoEditCallback != null)
            					mOnPhotoEditCallback.onEditFinished(null, newPath);
            			}

            			
            		} catch ( Exception e ) {
            			e.printStackTrace();
					}
            		break;	
            	}
                case 42161: {
                    try {
                        // A null data Intent or null Uri throws here or on the next lines, and the
                        // catch turns that into a logged stack trace.
                        Uri uri = data.getData();
                        if ( MbConstant.DEBUG )
                            Log.d( TAG, "Uri : " + uri.toString() );
                        // Resolves the content Uri to a file path with the inherited context, then
                        // opens the editor with type 2 for video.
                        Intent intent = MakeEditMediaIntent( this, 2, FileManager
                                .getAbsoluteVideoPath( context, uri ) );
                        startActivity( intent );
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 42164: {
                    try {
                        // The app's picker returns paths in "selectedData". Other pickers are
                        // assumed to return a single Uri instead.
                        List<String> datas = data.getStringArrayListExtra( "selectedData" );
                        String fileName;
                        if (datas != null && datas.size() > 0) {
                        	// With one or more picks, the first path is used for type detection;
                        	// that check decides how the whole list is handled.
                        	fileName = datas.get(0);
                        	
                        }else{
                        	// Fallback for pickers that return only a Uri, resolved to a file path
                        	// through the inherited context.
                        	Uri originalUri = data.getData(); // 获得图片的uri
                        	fileName = FileManager.getAbsoluteImagePath( context, originalUri );
                        }
                        if ( MbConstant.DEBUG )
                            Log.d( TAG, "fileName : " + fileName );
                        // Classifies the file by FileManager's image, video and audio checks. A
                        // file that matches none of them is ignored without notice.
                        if ( FileManager.isImage( fileName ) ) {
                        	mOriPath = fileName;
                        	String newPath = FileManager.getEditimagedirex()
                            + (VeDate.getCurDateTime() + 1) + ".jpg";
                            // Two or more picks skip copying and the photo callback, and go to the
                            // load-more callback as the raw list. If none is set, they are
                            // dropped.
                            if (datas != null  && datas.size()>1){
                            	if (mOnLoadMorePhotoCallback != null)
                            		mOnLoadMorePhotoCallback.onLoadMorePhotoFinished(datas);
                            	break;
                            }
                        	// A single image is passed to copyFile together with newPath, and the
                        	// callback receives newPath. With no callback set, only mOriPath
                        	// changes.
                        	if (mOnPhotoEditCallback != null){
                        		FileManager.copyFile(newPath, fileName);
                        		mOnPhotoEditCallback.onEditFinished(null, newPath);
                        	}
                        }else if ( FileManager.isVideo( fileName ) ) {
                            // Picked video and audio bypass the photo callbacks and open the
                            // editor directly, with type 2 for video and type 3 for audio.
                            Intent intent = MakeEditMediaIntent( this, 2, fileName );
                            startActivity( intent );
                        } else if ( FileManager.isAudio( fileName ) ) {
                            Intent intent = MakeEditMediaIntent( this, 3, fileName );
                            startActivity( intent );
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Sell-editor camera result. The path is resolved the same way as in case 42160,
                // but the photo is not compressed.
                case 42167: {
                    try {
                        String FilePath = "";
                        if ( Build.MODEL.equals( "X10i" ) && data != null ) {
                            Uri uri = data.getData();
                            if ( uri != null ) {
                                String[] proj = { MediaStore.Images.Media.DATA };
                                Cursor actualimagecursor = managedQuery( uri, proj, null, null, null );
                                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
                                actualimagecursor.moveToFirst();
                                FilePath = actualimagecursor.getString( actual_image_column_index );
                            }
                        } else {
                            FilePath = FileManager.getExTempImgPath();
                        }
                        if ( MbConstant.DEBUG )
                            Log.e( "jb", "onActivityResult filePath : " + FilePath );
                        File saveFile = new File( FilePath );
                        // Requires a non-empty file at the path, so a cancelled capture that left
                        // the deleted temp file missing does not open the editor.
                        if ( saveFile.exists() && saveFile.length() != 0 ) {
                            Intent intent = new Intent( context, SellEditActivity.class );
                            intent.putExtra( "path", FilePath );
                            // scid and name are added only when Validator accepts them, so the
                            // sell editor can tell a missing value from one that was set.
                            if ( Validator.isEffective( scid ) ) {
                                intent.putExtra( "scid", scid );
                            }
                            if ( Validator.isEffective( name ) ) {
                                intent.putExtra( "name", name );
                            }
                            startActivity( intent );
                            // Cleared after use, so the next sell capture without context does not
                            // inherit stale values.
                            scid = "";
                            name = "";
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Sell-editor gallery result. The whole selection goes to the editor as "list",
                // with no check that it is non-empty.
                case 42168: {
                    try {
                        List<String> datas = data.getStringArrayListExtra( "selectedData" );
                        Intent intent = new Intent( context, SellEditActivity.class );
                        if ( Validator.isEffective( scid ) ) {
                            intent.putExtra( "scid", scid );
                        }
                        if ( Validator.isEffective( name ) ) {
                            intent.putExtra( "name", name );
                        }
                        // getStringArrayListExtra already returns an ArrayList, so the cast only
                        // restores the static type the put method needs.
                        intent.putStringArrayListExtra( "list", (ArrayList<String>) datas );
                        startActivity( intent );
                        // Reset as in case 42167, but only after the editor was started. If that
                        // throws, the values are kept.
                        scid = "";
                        name = "";
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    }

    public static Intent MakeTakePictureIntent( Context context ) {
        // Deletes any leftover photo at the shared temp path first. A later existence check then
        // cannot mistake an older capture for the new one. Because every capture uses that one
        // path, only one capture can be in flight at a time.
        FileManager.deleteFile( FileManager.getExTempImgPath() );
        String path = FileManager.getExTempImgPath();
        if ( MbConstant.DEBUG )
            Log.d( TAG, "path : " + path );
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        // The camera app writes the full-size photo to the temp path; case 42160 and case 42167
        // read it back from there.
        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( FileManager.getExTempImgPath() ) ) );
        return intent;
    }

    public static Intent MakeRecordVideoIntent( Context context ) {
        if ( MbConstant.DEBUG )
            Log.d( TAG, "brand : " + Build.BRAND + " device : " + Build.DEVICE + " Model : " + Build.MODEL + " product : " + Build.PRODUCT );
        Intent intentVideo = new Intent( context, VideoRecordActivity.class );
        // The recording is saved under a date-time name in the edit video directory, with a limit
        // of 10 in "MaxSecond".
        intentVideo.putExtra( "SavePath", FileManager.getEditvideodirex() + VeDate.getCurDateTime() + ".mp4" );
        intentVideo.putExtra( "MaxSecond", 10 );
        return intentVideo;
    }

    public static Intent MakeRecordAudioIntent( Context context ) {
        // Opens the editor in audio mode (type 3) without a path, so recording happens in the
        // editor itself.
        Intent intent = new Intent(context, ShowEditorActivity.class );
        intent.putExtra( "type", 3 );
        return intent;
    }

    public static Intent MakeLoadAllFileIntent( Context context ) {
        // Opens the media directory limited to one item, with filterType 0.
        Intent intent = new Intent( context, MbMedioDirectoryActivity.class );
        intent.putExtra( "maxSize", 1 );
        intent.putExtra( "filterType", 0 );
        return intent;
    }

    public static Intent MakeLoadFileIntent( Context context, int filterType ) {
        return MakeLoadFileIntent( context, filterType, 1 );
    }

    /**
     * Opens the photo directory picker, whose "maxSize" extra caps how many photos can be
     * selected.
     */
    public static Intent MakeLoadFileIntent( Context context, int filterType, int maxSize ) {
        Intent intent = new Intent( context, SmartPhotoDirectoryActivity.class );
        intent.putExtra( "maxSize", maxSize );
        return intent;
    }

    /**
     * Callers in this class pass type 1 for images, 2 for video and 3 for audio, with the file
     * path to edit.
     */
    public static Intent MakeEditMediaIntent( Context context, int type, String path ) {
        Intent intent = new Intent( context, ShowEditorActivity.class );
        intent.putExtra( "type", type );
        intent.putExtra( "path", path );
        return intent;
    }
    
    /**发生布自己的晒礼物*/
    public static Intent MakeSellEditPictureIntent( Context context, String path, int type ) {
        // Opens the sell editor with a photo path and a type.
        Intent intent = new Intent( context, SellEditActivity.class );
        intent.putExtra( "path", path );
        intent.putExtra( "type", type );
        return intent;
    }

    public static void callMainMenu( Context app, int menuId, boolean close ) {
        // Does nothing, not even the close message, unless MainActivity currently exposes a
        // handler.
        Handler handler = MainActivity.getHandler();
        if ( handler != null ) {
            if ( close ) {
                // Sent before the tab switch, so a screen asked to close does so along with the
                // change of main menu tab.
                HardWare.getInstance( app ).sendMessage( MessageConstant.ACTIVITY_CLOSE );
            }
            // menuId travels as the message's first int argument; the second is 0 and there is no
            // payload.
            HardWare.sendMessage( handler, MessageConstant.TabChanged, menuId, 0, null );
        }
    }
    
    /**
     * 保存本View对Banner控件的引用，以方便刷新*/
    public void putBanner(int type, MbBannerBar banner){
    	// A null banner is stored as well; it skips setAdvType, and setAdverts then finds nothing
    	// for that type. Registering a second banner for the same type replaces the first.
    	if (banner != null)
    		banner.setAdvType(type);
    	bannerMap.put(""+type, banner);
    }
    /**
     * Uses the same string key format as putBanner, so type 3 is looked up as "3".
     */
    private MbBannerBar getBanner(int type){
    	return bannerMap.get(""+type);
    }
    /**载入这个页面显示的banner列表*/
    public void setAdverts(int type){
    	if (MbConstant.DEBUG)
    		Log.d(TAG, "setAdverts, advType="+type);
    	// Returns at once when no banner is registered for this type.
    	MbBannerBar mbBanner = getBanner(type);
    	if (mbBanner != null){
    		if (MbConstant.DEBUG)
        		Log.d(TAG, "setAdverts, mbBanner="+mbBanner);
    		// Banner state is decided by two inputs: whether this type may be shown now, and the
    		// cached advert sheet for the type.
    		boolean showAdv = AdvertisementManager.isShowable(this, type);
        	BannerSheetInfo advert = AdvertisementManager.getInstance(this).getAdverts(type);
        	boolean isChanged = false;
        	// isChanged stays false without an advert sheet, so the reload branch below cannot be
        	// taken.
        	if (advert != null)
        		isChanged = mbBanner.isMediasChanged(advert.getMeidas());
        	// Reloads only when showable, the media differ from what the banner holds, and the
        	// sheet is non-empty. For example, a second call with the same media skips the reload
        	// and takes the next branch.
        	if ( showAdv && isChanged && advert != null && advert.getSize() > 0) {// 有广告
        		if (MbConstant.DEBUG)
        			Log.d(TAG, "has advert and will load adv, "+" advType="+type+", advert="+advert);
        		if (mbBanner != null){
        			mbBanner.clear();
        			List<BannerInfo> list = advert.getMeidas();
                    mbBanner.setMediaList(list);
                    // Attaches the shared click, selection and flip-time handler. The banner's own
                    // adv type lets clicks be reported per advert type.
                    mbBanner.setCallback(callback);
                    mbBanner.loadBanner(1);
        		}
                mbBanner.setVisibility(View.VISIBLE);
        		
        	}else if (advert != null && advert.getSize() != 0){//已经有广告数据了
        		if ( showAdv ) {
        			mbBanner.setVisibility(View.VISIBLE);
				}else{
					mbBanner.hide();
				}
        		
        	}else{// 无广告
        		if (MbConstant.DEBUG)
        			Log.d(TAG, "no advert, hide advType="+type);
        		// Reached when there is no sheet, the sheet is empty, or the showable check fails
        		// with no data loaded.
        		mbBanner.hide();
        	}
        		
        
    	}
    }
    private void removeAdvert(int type){
    	// Drops this type's cached adverts in the manager; onDestroy calls it for every registered
    	// type.
    	AdvertisementManager.getInstance(this).removeAdverts(type);
    }
    /**
     * Shared by every banner this activity loads. It relies on each slide view carrying its
     * BannerInfo as the view tag.
     */
    protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {
        @Override
        public void onClick( MbBannerBar bannerBar, View v, int pos ) {
            if (bannerBar != null) {
                BannerInfo mediaInfo;
                try {
                    // A tag that is not a BannerInfo throws a ClassCastException here, which is
                    // caught, so the click is dropped.
                    mediaInfo = (BannerInfo) v.getTag();
                    if (mediaInfo != null) {
                        onBannerBarClick(BaseActivity.this, mediaInfo, bannerBar.getAdvType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        @Override
        public void onSelected( MbBannerBar bannerBar, View v, int index ) {
            if (bannerBar != null) {
                // Unlike onClick, there is no try here, so a tag of the wrong type would throw out
                // of the banner.
                BannerInfo mediaInfo = (BannerInfo) v.getTag();
                onBannerBarShow(BaseActivity.this, mediaInfo, bannerBar.getAdvType());
            }
        }
        @Override
        public int getFlipTime( MbBannerBar bannerBar, int index ) {
            // Returns 5 by default, and also when the hold time is missing or cannot be parsed.
            // Without a banner it returns 0.
            int time = 5;
            if (bannerBar != null) {
                BannerInfo curInfo = (BannerInfo) bannerBar.getImgByIndex(index);
                if (curInfo != null) {
                    // For example, a holdTime of "8" gives 8, while an empty or non-numeric value
                    // gives 5.
                    time = DataConverter.parseInt(curInfo.getHoldTime(), 5);
                }
            } else {
                time = 0;
            }
            return time;
        }
		@Override
		public void onFlipEnd(MbBannerBar bannerBar) {
			
		}
    };
    
    /**处理Banner点击处理，统一处理*/
    public static void onBannerBarClick(Context context, BannerInfo  info, int advType){
    	// Ignores clicks with a null context or null info.
    	if (info != null && context != null){
    		if (MbConstant.DEBUG)
	    		Log.e(TAG, "onBannerBarClick,  bnid="+info.getMediaId()+", go="+info.getGo()
	    				+", goid="+info.getGoId()+", curAdvType="+advType
	    				+", out="+info.getOut()+", type="+info.getType());
    		// The go code selects the destination in MakeAdvActionIntent and is used only when
    		// type is 1.
    		int go = DataConverter.parseInt(info.getGo());
    		String goId = info.getGoId();
			String url =  info.getWebSite();
			int out = info.getOut();		
			int type = info.getType();
			String bnid = info.getMediaId();
			// Stops early for type 0, and when goId is "0" with no usable URL, since then neither
			// in-app navigation nor a web page is possible.
			if (("0".equals(goId) && !Validator.isEffective(url)) || type == 0)
				return;
    		// Type 1 navigates inside the app. For example, go 12 with goId "55" opens
    		// ProductDetailActivity with Spid "55".
    		if(type==1){//跳转本社区
				Intent intent = BaseActivity.MakeAdvActionIntent(context, go, info.getGoId(),info.getSubDescription(),
						info.getTitle());
				// An unknown go code makes MakeAdvActionIntent return null, and the click then
				// does nothing.
				if(intent!=null){
					context.startActivity(intent);
				}	
			}else if(type==2 && "0".equals(goId) && Validator.isEffective(url)){
				// Type 2 opens the URL, but only when goId is "0". Type 2 with another goId, or
				// any other type, does nothing.
				startWeb(context, url, info.getTitle(),bnid,out);
			}
    	}
    	
    }
    
    /**统一打开网页
     * 
     * @param out 是否是外部浏览器打开 */
	private static void startWeb(Context context, String url,String title, String bnid,int out) {
		// out 0 opens the app's web view with sharing, title and banner id; out 1 opens
		// HardWare.startWebView with only the URL. Any other value does nothing.
		if (out == 0) {
			HardWare.startMbWebViewWithShare(url, title, bnid, context);

		} else if (out == 1) {
			HardWare.startWebView(url, context);
		}
	}
    public static void onBannerBarShow(Context context, final BannerInfo mediaInfo, int advType){
		if (MbConstant.DEBUG)
			Log.e(TAG, "mediaInfo = " + mediaInfo+", advType = "+advType);
    	if (mediaInfo != null ) {
			mediaInfo.getMediaId();
        }
    }
    
    
    /**
     * 根据跳转的类型，生成相应的Intent
     * @param go : 目标 ，类型同BannerGo定义的相同
     * @param goid : 所打开的内容标识ID
     * @param args : 参数
     * @param title : 标题
     */
    public static Intent MakeAdvActionIntent(Context context,int go,String goid,String args,String title){
    	// Callers must check for null: codes without a case here (5 to 7, 20 and above 26) return
    	// no intent. goid is passed through without validation.
    	Intent intent = new Intent();
    	switch(go){
    		// Codes 1, 2 and 3 all open ShowMoreActivity and record goid as the selected activity
    		// id through MbConfigure. 1 and 2 differ only in FromMWS, and 3 sets ColumnType 30
    		// instead.
    		case 3:
        		intent.setClass(context, ShowMoreActivity.class);
        		intent.putExtra("Id", goid);
        		intent.putExtra("ColumnType", 30);
        		MbConfigure.setSelectedActivityId(context, goid);
        		break;
    		case 1:
    			intent.setClass(context, ShowMoreActivity.class);
    			intent.putExtra("Id", goid);
    			MbConfigure.setSelectedActivityId(context, goid);
    			intent.putExtra("FromMWS", false);
    			break;
    		case 2:
    			intent.setClass(context, ShowMoreActivity.class);
    			intent.putExtra("Id", goid);
    			MbConfigure.setSelectedActivityId(context, goid);
    			intent.putExtra("FromMWS", true);
    			break;
    		case 4:
    			// Opens MTouchDetailActivity with goid in the "Stid" extra.
    			intent.setClass(context, MTouchDetailActivity.class);
    			intent.putExtra("Stid", goid);
    			break;
    		case 9:
    			// Codes 9 and 18 open the same organization list with Type 1 and differ only in
    			// FilterType, "1" versus "2". Code 10 uses Type 2 with no filter.
    			intent.setClass(context, OrganizationListActivity.class);
    			intent.putExtra("Type", 1);
    			intent.putExtra("FilterType", "1");
    			break;
    		case 10:// 推荐园所！
    			intent.setClass(context, OrganizationListActivity.class);
    			intent.putExtra("Type", 2);
    			break;
    		case 11:
    			// Opens the common fragment screen with column type 16, with goid in the "Mcid"
    			// extra.
    			intent.setClass(context, CommonFragmentActivity.class);
    			intent.putExtra("ColumnType", 16);
    			intent.putExtra("Mcid", ""+goid);
    			break;
    		case 12:// 商品
    			intent.setClass(context, ProductDetailActivity.class);
    			intent.putExtra("Spid", goid);
    			break;
    		case 13://帖子
    			intent.setClass(context, PostDetailActivity.class);
    			intent.putExtra("Id", goid);
    			break;
    		case 14:
    			// The page URL is built from goid by RemoteServer and shown in
    			// ActivityIntroduceActivity with data type 1037.
    			intent.setClass(context, ActivityIntroduceActivity.class);
    			intent.putExtra("DataType",1037);
    			intent.putExtra("url", RemoteServer.getArticleDetail(context, goid));
    			break;
    		case 15:
    			// Codes 15 and 19 build the same intent: EducationDetailActivity with goid as
    			// "Id".
    			intent.setClass(context, EducationDetailActivity.class);
    			intent.putExtra("Id", goid);
    			break;
    		case 16:
    			intent.setClass(context, OrganizationWithMapDetailActivity.class);
    			intent.putExtra("Id", goid);
    			break;
    		case 17:
    			// Opens BookListActivity with data type 1038 and goid as "Id".
    			intent.setClass(context, BookListActivity.class);
    			intent.putExtra("DataType",1038);
    			intent.putExtra("Id", goid);
    			break;
    		case 18:
    			intent.setClass(context, OrganizationListActivity.class);
    			intent.putExtra("Type", 1);
    			intent.putExtra("FilterType", "2");
    			break;
    		case 19:
    			intent.setClass(context, EducationDetailActivity.class);
    			intent.putExtra("Id", goid);
		    	break;
    		case 21:
    			// Codes 21 to 24 each pass goid under the extra name their target screen reads,
    			// and 23 also forwards the banner title.
    			intent.setClass(context, ProdListActivity.class);
    			intent.putExtra("fromtype", 1);
    			intent.putExtra("said", goid);
    			break;
    		case 22:
    			intent.setClass(context, IndianaDetailsGoingActivity.class);
    			intent.putExtra("ipvid", goid);
    			break;
    		case 23:
    			intent.setClass(context, EvaluatingArticleDetailActivity.class);
    			intent.putExtra("eeid", goid);
    			intent.putExtra("title", title);
    			break;
    		case 24:
    			intent.setClass(context, TryOutDetailActivity.class);
    			intent.putExtra("tpvid", goid);
    			break;
    		case 8:// 宝贝出售 (second-hand market home)
    			intent.setClass(context, SellActivity.class);
    			break;
    		case 25:// 热卖 (hot-sale picks, column type 24)
    			// Codes 25 and 26 share CommonFragmentActivity and differ only in ColumnType, 24
    			// or 28; both pass the banner title for the screen heading.
    			intent.setClass(context, CommonFragmentActivity.class);
    			intent.putExtra("ColumnType", 24);
    			intent.putExtra("Title", title);
    			break;
    		case 26:// 红包贺卡 (red envelopes and greetings, column type 28)
    			intent.setClass(context, CommonFragmentActivity.class);
    			intent.putExtra("ColumnType", 28);
    			intent.putExtra("Title", title);
    			break;
	    	default:
	    		// Null tells callers that the code has no in-app destination.
	    		intent = null;
	    		break;
    	}
    	return intent;
    }
    /**
     * Called with the full path list when the picker returns more than one photo for request code
     * 42164.
     */
    public interface OnLoadMorePhotoCallback{
        boolean onLoadMorePhotoFinished(List<String> paths);
    }
    
    /**
     * Receives one ready photo path. In this class onEditFinished is always given a null bitmap,
     * so implementations should use the path.
     */
    public interface OnPhotoEditCallback{
    	/**
    	 * path 需要的图片路径，单张图时候使用
    	 */
    	public boolean onEditFinished(Bitmap bp, String path);
        public boolean onEditCancel();
        
    }
    
    /**
     * Values for showIWantShowSelection's showType. All and any unknown value show the four-option
     * chooser, and ShowPicture opens the camera-or-gallery chooser.
     */
    public interface ShowMediaType {
        int ShowPicture = 0; // 显示图片
        int ShowVideo = 1; // 显示视频
        int ShowAudio = 2; // 显示音频
        int All = 3; // 显示选择窗口
        int TakePicture = 4; // 拍照
        int LoadPicture = 5; // 导入图片
    }
}
