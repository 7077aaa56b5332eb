/*
 * Browses external storage as a scrolling list of folder and file rows, starting from a folder
 * path saved in default shared preferences under "masterPath". expl redraws the list for that path
 * and fillFile builds each row; folder taps, oneBack and the back key move the path down or up,
 * and going back at the storage root finishes the activity. A long press opens optionDialog, which
 * queues cut or copy entries on an in-memory clipboard (cbObjArr), renames, or deletes; tapping a
 * clipboard row pastes it into the current path, and refillCb redraws that panel. Multi-select
 * gathers tapped rows in fileArrTempSel, and search walks the whole storage tree into fileArr. On
 * create the activity also shows a timed banner overlay and loads an ad, and start and stop open
 * and close an analytics session.
 */
package explorer.fx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.flurry.android.FlurryAgent;
import com.pad.android.iappad.AdController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class main extends Activity implements  AdListener {

	/**
	 * Holds "masterPath", the folder being shown; each navigation step writes it with commit, so
	 * onCreate reopens the last folder visited.
	 */
	SharedPreferences preferences;
	/**
	 * Search hits filled by recursiveFileFind; while it is non-empty, toggling multi-select
	 * redraws the search results instead of the folder.
	 */
	ArrayList<File> fileArr;
	/**
	 * Clipboard entries, each a file plus a cut flag, appended with no duplicate check and drawn
	 * by refillCb.
	 */
	ArrayList<cbObj> cbObjArr;
	/**
	 * Files ticked in multi-select mode; emptied on every mode toggle and after a multi-select
	 * delete.
	 */
	ArrayList<File> fileArrTempSel;
	Vibrator vib;
	EditText etSearch;
	String searchString;
	/**
	 * When true, rows show a tick icon and taps toggle selection instead of opening, and expl
	 * leaves out its return row.
	 */
	boolean multiSel;
	private AdController myController;
	private LinearLayout layout;
	// Every click and trash sound gets its own player, released once the sound has played.
	MediaPlayer.OnCompletionListener releaseSound = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * destroyAd pairs with the loadAd call in onCreate, so the controller built there is released
	 * when the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	
		myController.destroyAd();
		
	 
	}
	
    /** Called when the activity is first created. */
    @SuppressWarnings("static-access")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the content view must be set before any findViewById, and
        // preferences must exist before expl reads masterPath.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
 
		// Forces the banner holder to 50 pixels tall; any failure, such as missing view or other
		// parameter type, is swallowed so the rest of setup still runs.
		try {
      	  
        /// I want to grab the ad holder
        LinearLayout ll_bannerHolder = (LinearLayout) findViewById(R.id.linLayBanner);
        
        int height = 50;
        
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll_bannerHolder.getLayoutParams();
         llParams.height=height;
        ll_bannerHolder.setLayoutParams(llParams);
		
		}catch ( Exception e) {}
      	  myController = new AdController(this, "YOUR_AD_CONTROLLER_ID");
      	  myController.loadAd();

      	  
         // Overlay with an animated banner and a close icon; tapping either, or the timer, stops
         // the animation and hides the overlay.
         final RelativeLayout llSplit = (RelativeLayout) findViewById(R.id.linLaySplit);
          final GifView gifView = (GifView)this.findViewById(R.id.gifView);
  		  gifView.setGif(R.drawable.pre_banner);
  		  gifView.play();
  		  gifView.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				// The flags keep the opened store page from staying in this task's history once
  				// the user leaves it.
  				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
                			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                			gifView.stop();
                			llSplit.setVisibility(View.GONE);
                			startActivity(intent);
  			}
  		  });
  		   
  		  ImageView iv_close = (ImageView)this.findViewById(R.id.iv_close);
  		  iv_close.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  		      	 gifView.stop();
          		llSplit.setVisibility(View.GONE);
  			}
  		  });
  		  
  		  // The tick interval equals the whole span, so the empty onTick has nothing to do; seven
  		  // seconds after creation onFinish hides the overlay, which is harmless if it is already
  		  // gone.
  		  new CountDownTimer(7000,7000) {

				@Override
				public void onFinish() {
					 gifView.stop();
					llSplit.setVisibility(View.GONE);
				}

				@Override
				public void onTick(long arg0) {
					
				}
    		  }.start();

          
          
        // multiSel is set to false only after expl, but expl reads the field's default false, so
        // the first listing gets its return row when below the root.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
          fileArr = new ArrayList<File>();
      	expl();
          cbObjArr = new ArrayList<cbObj>();
          fileArrTempSel = new ArrayList<File>();
          multiSel = false;
          // With the clipboard empty this only clears the panel; no clear row is added.
          refillCb();
          final LinearLayout llMSel = (LinearLayout) findViewById(R.id.linLayMSel);
          final LinearLayout llSearch = (LinearLayout) findViewById(R.id.linLaySearch);
          vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          
          
          etSearch = new EditText(this); 
          	// Returns false so the click listener still fires; a press turns the bar orange and
          	// clicks, and any later action (move, up, cancel) resets it.
          	llMSel.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					llMSel.setBackgroundColor(0xffff6600);
    					final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
    					mp.setOnCompletionListener(releaseSound);
    					mp.start();
    				}else llMSel.setBackgroundColor(0);
    				return false;
    			}
    		});
    		llMSel.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Toggling always empties the selection, so ticks never carry into the next
    				// mode.
    				multiSel=!multiSel;
    				fileArrTempSel.clear();
    				// The touch listener has already reset the colour on release, so this faint
    				// tint stays as the mark that multi-select is on.
    				if (multiSel) {llMSel.setBackgroundColor(0x11ff6600);
    			
    			}
    				// A non-empty fileArr means search results are showing, so they are redrawn
    				// with the saved searchString to show or hide tick icons.
    				if (fileArr.size() != 0) {
    					searchFiles(searchString);
    				}else expl();
    			}
    		});
    		
    	 	llSearch.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					llSearch.setBackgroundColor(0xffff6600);
    					final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
    					mp.setOnCompletionListener(releaseSound);
    					mp.start();
    				}else llSearch.setBackgroundColor(0);
    				return false;
    			}
    		});
    		llSearch.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				final AlertDialog sDialog = new AlertDialog.Builder(main.this).create();
    				sDialog.setIcon(android.R.drawable.ic_menu_search);
    				sDialog.setTitle("Android Explorer");
    				// A fresh EditText is built each time, because a view already attached to an
    				// earlier dialog cannot be added to a new one.
    				setEtSearch();
    				sDialog.setView(etSearch);
    				sDialog.setButton("SEARCH", new DialogInterface.OnClickListener() {
      		              public void onClick(DialogInterface dialog, int which) {
      		            	searchString = etSearch.getText().toString();
      		            	// An empty query does nothing and keeps the current listing.
      		            	if (searchString.length() > 0) {
      		            		searchFiles(searchString); 
      		            	}
      		            }
    			});
    				sDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
      		              public void onClick(DialogInterface dialog, int which) {
      		            }
    			});
   				sDialog.show();
   				// Dismissal drops the field's EditText; the next search dialog builds a new one
   				// through setEtSearch.
   				sDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						etSearch = null;
					}
   				});
    			}
    		});
    
    }
    

	@Override
    public void onStart() {
            super.onStart();
             // Opens an analytics session each time the activity starts; onStop closes it.
             FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);
    }

	   public void onClickShowVideoInterstitial(View v) {
		   }


	   @Override
	   public void adClicked() {
	   
	   }


	   @Override
	   public void adClosed(Ad ad, boolean completed) {
	   
	   }


	   @Override
	   public void adLoadSucceeded(Ad ad) {
	   
	   }


	   @Override
	   public void adShown(Ad ad, boolean completed) {
	   
	   }


	   @Override
	   public void noAdFound() {
	   Toast.makeText(main.this, "No ad found!", Toast.LENGTH_LONG).show();
	   }
	   
    /**
     * Pre-fills the new box with the last query, so repeated searches start from the previous
     * text.
     */
    public void setEtSearch() {
    	etSearch = new EditText(this); 
    	etSearch.setText(searchString);
    }
   
    /**
     * Rebuilds the list for masterPath: a header with the absolute path, an optional return row,
     * one row per entry in listFiles order (unsorted), then a padded spacer. It does not clear
     * fileArr; callers that leave search mode clear it first.
     */
    public void expl() {
       final  LinearLayout linLayFill = (LinearLayout) findViewById(R.id.LinLayFill);
        linLayFill.removeAllViews();
        // With no saved path, the external storage root is used.
        final String masterPath = preferences.getString("masterPath", Environment.getExternalStorageDirectory().toString());
      final  File sd = new File(masterPath);   
        
        TextView tvExpTop = new TextView(this);
        tvExpTop.setTextColor(Color.WHITE);
        tvExpTop.setText(sd.getAbsolutePath());
        tvExpTop.setPadding(25, 15, 10, 15);
        linLayFill.addView(tvExpTop);
        
        // The return row appears only below the root and outside multi-select.
        if (!masterPath.equals(Environment.getExternalStorageDirectory().toString()) && !multiSel) {
            final View viewBack = LayoutInflater.from(getBaseContext()).inflate(R.layout.exp, null);
        	ImageView ivBack = (ImageView) viewBack.findViewById(R.id.ivExplo);
        	ivBack.setImageResource(R.drawable.folderback);
        	TextView tvFolder = (TextView) viewBack.findViewById(R.id.tvFolder);
        	tvFolder.setText("return");
        	viewBack.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					viewBack.setBackgroundColor(0xffff6600);
    				}else viewBack.setBackgroundColor(0x66000000);
    				return false;
    			}
    		});
        	viewBack.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
        			MediaPlayer mppl = MediaPlayer.create(main.this, R.raw.click);
        			mppl.setOnCompletionListener(releaseSound);
        			mppl.start();
            		oneBack(masterPath);
            	}
            });  
        	linLayFill.addView(viewBack);
        }


        // listFiles gives null when the path is no directory or cannot be read; the else branch
        // then steps up a level, and because oneBack calls expl again, it climbs until a readable
        // folder or the root.
        File[] sdDirList = sd.listFiles();
        if (sdDirList != null) {  
	        for (File f : sdDirList) {
	        	fillFile(f);
        }
	        // Empty padded layout at the end leaves room below the last row.
	        LinearLayout llblank = new LinearLayout(this);

	        llblank.setPadding(20, 20, 20, 20);
	        linLayFill.addView(llblank);
	        
        
        } else {
       	 Toast.makeText(this, "no access to "+masterPath, 3000).show();
       	 oneBack(masterPath);
        }
           
}
    /**
     * Appends one row for f: folders use the exp layout, files the expclip layout with a size and
     * date line and a type icon. Each row keeps its own selection state in the tick view's tag,
     * "0" for unticked and "1" for ticked.
     */
    public void fillFile(final File f) {
        final LinearLayout linLayFill = (LinearLayout) findViewById(R.id.LinLayFill);
        final Editor ed = preferences.edit();
    	if (f.isDirectory() ) {
        	final View viewExp = LayoutInflater.from(getBaseContext()).inflate(R.layout.exp, null);
        	TextView tvFolder = (TextView) viewExp.findViewById(R.id.tvFolder);
        	tvFolder.setText(f.getName());
        	linLayFill.addView(viewExp);
        final ImageView ivSel = (ImageView) viewExp.findViewById(R.id.ivSel);

        	// Every row starts unticked when drawn, whatever fileArrTempSel holds.
        	ivSel.setTag("0");
        	if (multiSel) ivSel.setVisibility(View.VISIBLE);
        	// Orange while pressed, translucent black otherwise; returning false lets click and
        	// long-click still run.
        	viewExp.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					viewExp.setBackgroundColor(0xffff6600);
    				}else viewExp.setBackgroundColor(0x66000000);
    				return false;
    			}
    		});
        	viewExp.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();
            		// In multi-select a tap flips the tag and adds or removes f; remove matches by
            		// File.equals, which compares paths.
            		if (multiSel){
            	        if (!ivSel.getTag().equals("1")) {
          		        	ivSel.setImageResource(R.drawable.sel1);
          		        	ivSel.setTag("1");
            	        	fileArrTempSel.add(f);
            	        } else {
          		        	ivSel.setImageResource(R.drawable.sel0);
          		        	ivSel.setTag("0");
            	        	fileArrTempSel.remove(f);
            	        }
            		}else {
            			// Outside multi-select the folder is opened: its path is saved first
            			// because expl reads it back, and clearing fileArr leaves search mode.
            			ed.putString("masterPath", f.getAbsolutePath());
            			ed.commit();
            			fileArr.clear();
                		expl();
            		}
            	}
            });    

        	viewExp.setOnLongClickListener(new OnLongClickListener() {
            	public boolean onLongClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();
        			// Vibrates for 50 ms as feedback before the options dialog opens.
        			vib.vibrate(50);
            		optionDialog(f);
            		return false;
            	}
            });    
        } else {
            // openFile is true only for the extensions listed below; other files keep the default
            // icon and a tap does nothing outside multi-select.
            boolean openFile = false;
        	final View viewExp = LayoutInflater.from(getBaseContext()).inflate(R.layout.expclip, null);
        	TextView tvFolder = (TextView) viewExp.findViewById(R.id.tvFolder);
        	tvFolder.setText(f.getName());
            ImageView ivFolder = (ImageView) viewExp.findViewById(R.id.ivExplo);
            TextView tvSmall = (TextView) viewExp.findViewById(R.id.tvCdata);

            // Size is in MB times 100, rounded and split into whole MB, tenths and hundredths.
            // Example: 2,098,000 bytes / 1.049E06 = 2.0, so in = 200 and the text is "2.00".
            long in = Math.round((f.length()/1.049E06)*100);
            // Hundredths are in%10 and tenths in%100/10, so 1,234 hundredths gives "12.34" and 205
            // gives "2.05".
            String size = String.valueOf(in/100)+"."+String.valueOf(in%100/10)+String.valueOf(in%10);
            Date lastModDate = new Date(f.lastModified());
            // Shows hour and minute, two spaces, then day.month.year with a trailing dot.
            SimpleDateFormat sdy = new SimpleDateFormat("HH:mm  dd.MM.yyyy.");
            // "0.00" covers empty files and files small enough to round to zero. For example,
            // 1,000 bytes gives 0.095, so in = 0. Such files show only the date.
            if (!size.equals("0.00")) {
                tvSmall.setText(size+" MB | last modified  "+sdy.format(lastModDate));
            } else {
                tvSmall.setText("last modified  "+sdy.format(lastModDate));
            }
            final ImageView ivSel = (ImageView) viewExp.findViewById(R.id.ivSel);
        	ivSel.setTag("0");
        	if (multiSel) ivSel.setVisibility(View.VISIBLE);

            // Default icon first, replaced by the first matching extension; matching is
            // case-sensitive, so ".JPG" keeps the default icon and does not open.
            ivFolder.setImageResource(R.drawable.icodef);
        	if (f.getName().endsWith(".avi") ) {
                ivFolder.setImageResource(R.drawable.icomov);
                 openFile = true;
        	} else if (f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") ) {
                ivFolder.setImageResource(R.drawable.icojpg);
                openFile = true;
        	} else if (f.getName().endsWith(".mov") || f.getName().endsWith(".3gp") ) {
                ivFolder.setImageResource(R.drawable.icomov);
                openFile = true;
        	} else if (f.getName().endsWith(".mpg") || f.getName().endsWith(".mp4") ) {
                ivFolder.setImageResource(R.drawable.icomov);
                openFile = true;
        	} else if (f.getName().endsWith(".mp3") ) {
                ivFolder.setImageResource(R.drawable.icomp3);
                openFile = true;
        	} else if (f.getName().endsWith(".ogg") ) {
                ivFolder.setImageResource(R.drawable.icomp3);
                openFile = true;
        	} else if (f.getName().endsWith(".png") ) {
                ivFolder.setImageResource(R.drawable.icopng);
                openFile = true;
        	} else if (f.getName().endsWith(".txt") ) {
                ivFolder.setImageResource(R.drawable.icotxt);
                openFile = true;
        	} else if (f.getName().endsWith(".wav") ) {
                ivFolder.setImageResource(R.drawable.icomp3);
                openFile = true;
        	} else if (f.getName().endsWith(".zip") || f.getName().endsWith(".rar") ) {
                ivFolder.setImageResource(R.drawable.icozip);
                openFile = true;
        	} else if (f.getName().endsWith(".apk") ) {
                ivFolder.setImageResource(R.drawable.icoapk);
                openFile = true;
        	}
        	linLayFill.addView(viewExp);

        	// Copied into a final local so the click listener can read it.
        	final boolean of = openFile;
        	
        	viewExp.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					viewExp.setBackgroundColor(0xffff6600);
    				}else viewExp.setBackgroundColor(0x66000000);
    				return false;
    			}
    		});
        	
        	viewExp.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();

            		if (multiSel) {
            	        if (!ivSel.getTag().equals("1")) {
            	        	ivSel.setImageResource(R.drawable.sel1);
            	        	ivSel.setTag("1");
            	        	fileArrTempSel.add(f);
            	        } else {
            	        	ivSel.setImageResource(R.drawable.sel0);
            	        	ivSel.setTag("0");
            	        	fileArrTempSel.remove(f);
            	        }
            		} else	if (of) {
                        // Opens the file in whatever app handles its MIME type, with the file's
                        // Uri as data.
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // Extension is taken after the last dot. For example, "clip.final.mp4"
                        // gives "mp4" for the MIME lookup.
                        String ext=f.getName().substring(f.getName().lastIndexOf(".")+1);
                        String type = mime.getMimeTypeFromExtension(ext);
                        intent.setDataAndType(Uri.fromFile(f),type);
        				startActivity(intent);
            		}
            	}
            });

        	viewExp.setOnLongClickListener(new OnLongClickListener() {
            	public boolean onLongClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();
        			vib.vibrate(50);
            		optionDialog(f);
            		return false;
            	}
            });   
        }
    }
    
    /**
     * At the storage root this finishes the activity; otherwise it cuts the last path segment,
     * saves it and redraws. For example "/sdcard/Music/Rock" becomes "/sdcard/Music". fileArr is
     * cleared so going back also leaves search mode.
     */
    public void oneBack(String masterPath) {
    	fileArr.clear();
        Editor ed = preferences.edit();
    	if (!masterPath.equals(Environment.getExternalStorageDirectory().toString())) {	
        	masterPath = masterPath.substring(0, masterPath.lastIndexOf("/"));
			ed.putString("masterPath", masterPath);
			ed.commit();
       		expl();
    	} else {finish();}

    }
    
    /**
     * Replaces the list with every file and folder under the storage root whose name contains s,
     * ignoring case. The whole walk runs before any row is built, and the header is filled after
     * it so the count is known.
     */
    public void searchFiles(String s) {
    	fileArr.clear();
       final LinearLayout linLayFill = (LinearLayout) findViewById(R.id.LinLayFill);
        linLayFill.removeAllViews();
        
        final  TextView tvExpTop = new TextView(this);
        tvExpTop.setTextColor(Color.WHITE);
        tvExpTop.setPadding(25, 15, 10, 15);
        linLayFill.addView(tvExpTop);
       
        final View viewBack = LayoutInflater.from(getBaseContext()).inflate(R.layout.exp, null);
    	ImageView ivBack = (ImageView) viewBack.findViewById(R.id.ivExplo);
    	ivBack.setImageResource(R.drawable.folderback);
    	TextView tvFolder = (TextView) viewBack.findViewById(R.id.tvFolder);
    	tvFolder.setText("return");
    	// Unlike expl, this return row is shown even in multi-select; tapping it clears fileArr
    	// and redraws the folder at masterPath.
    	viewBack.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent mEvent) {
				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
					viewBack.setBackgroundColor(0xffff6600);
				}else viewBack.setBackgroundColor(0x66000000);
				return false;
			}
		});
    	viewBack.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
    			final MediaPlayer mppl = MediaPlayer.create(main.this, R.raw.click);
    			mppl.setOnCompletionListener(releaseSound);
    			mppl.start();
    			fileArr.clear();
    			expl();
        	}
        });  
    	linLayFill.addView(viewBack);

        

	        // Search always starts at the storage root, not at masterPath.
	        final File[] files =Environment.getExternalStorageDirectory().listFiles();
	        recursiveFileFind(files, s);
	        tvExpTop.setText("searching for : "+s+" ( "+String.valueOf(fileArr.size())+" files found )");

	        for (File f : fileArr) {
	        	fillFile(f);
        }
	        LinearLayout llblank = new LinearLayout(this);
	        llblank.setPadding(20, 20, 20, 20);
	        linLayFill.addView(llblank);
    }
    /**
     * Depth-first: a folder's matching contents are added before the folder itself, so a search
     * for "doc" over Docs/doc1.txt lists doc1.txt, then Docs. Null arrays from unreadable folders
     * are skipped, and an empty query matches every entry because indexOf("") is 0.
     */
    public void recursiveFileFind(File[] files, String find) {
    	if (files != null) {
	    	for (int i=0; i!=files.length; i++) {
		    	if(files[i].isDirectory()) {
		    		File[] subFiles = files[i].listFiles();
		    		recursiveFileFind(subFiles, find);
		    		}
		    	if (files[i].getName().toLowerCase().indexOf(find.toLowerCase())>-1 ) {
		    		fileArr.add(files[i]);
		    	}
	    	}
    	}
    }
    
    
    /**
     * Back goes up one level from the saved path, even while search results show, and at the root
     * finishes the activity. Returning false without calling super skips the default back
     * handling; other keys go to super.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                        final String masterPath = preferences.getString("masterPath", Environment.getExternalStorageDirectory().toString());
                        oneBack(masterPath);
                        return false;
    	        }
    	        return super.onKeyDown(keycode, e);
    }
    
    /**
     * In multi-select with nothing ticked, only a toast is shown. Otherwise a dialog offers cut,
     * copy, rename and delete; in multi-select the labels carry the ticked count, rename is
     * hidden, and the actions use the ticked files rather than the long-pressed f.
     */
    public void optionDialog(final File f) {
    	if (multiSel && fileArrTempSel.size() <= 0) {
    		 Toast.makeText(this, "Nothing Selected", 1500).show();
    	 } else {
	    	final AlertDialog sDialog = new AlertDialog.Builder(this).create();
			sDialog.setIcon(android.R.drawable.ic_menu_more);
			sDialog.setTitle("Android Explorer");
			View viewOpt = LayoutInflater.from(getBaseContext()).inflate(R.layout.options, null);
			final TextView tvCut = (TextView) viewOpt.findViewById(R.id.textView1);
			final TextView tvCopy = (TextView) viewOpt.findViewById(R.id.textView2);
			final TextView tvRename = (TextView) viewOpt.findViewById(R.id.textView3);
			final TextView tvDel = (TextView) viewOpt.findViewById(R.id.textView4);

    	    if (multiSel) {
    	    	String scn = String.valueOf(fileArrTempSel.size());
    			tvCut.setText("CUT "+scn+" FILES");
    			tvCopy.setText("COPY "+scn+" FILES");
    			tvRename.setVisibility(View.GONE);
    			tvDel.setText("DELETE "+scn+" FILES");
    	    }
			// Built once per options dialog and reused by the rename dialog to hold the new name.
			final EditText etRenameStr = new EditText(this);

			tvCut.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					tvCut.setBackgroundColor(0xffff6600);
    				}else tvCut.setBackgroundColor(0x00000000);
    				return false;
    			}
    		});
    		
    		tvCut.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Appends a cut entry for f, or one per ticked file; the selection itself is
    				// kept.
    				if (!multiSel) {
    					cbObj co = new cbObj();
    		            co.f = f;
    		            co.cut = true;
    		            cbObjArr.add(co);
    		            refillCb();
    				}else {
    					for (File fi : fileArrTempSel) {
    						cbObj co = new cbObj();
        		            co.f = fi;
        		            co.cut = true;
        		            cbObjArr.add(co);
        		            refillCb();
    					}

    				}
    				sDialog.dismiss();
    			}
    		});
    		tvCopy.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					tvCopy.setBackgroundColor(0xffff6600);
    				}else tvCopy.setBackgroundColor(0x00000000);
    				return false;
    			}
    		});
    		tvCopy.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Same as cut but with cut false, so pasting later copies instead of moving.
    				if (!multiSel) {
	    				cbObj co = new cbObj();
			            co.f = f;
			            co.cut = false;
			            cbObjArr.add(co);
			            refillCb();
    				}else {
    					for (File fi : fileArrTempSel) {
    						cbObj co = new cbObj();
        		            co.f = fi;
        		            co.cut = false;
        		            cbObjArr.add(co);
        		            refillCb();
    					}
    				}
    				sDialog.dismiss();
    			}
    		});
    		tvRename.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					tvRename.setBackgroundColor(0xffff6600);
    				}else tvRename.setBackgroundColor(0x00000000);
    				return false;
    			}
    		});
    		tvRename.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// The options dialog closes first, then a second dialog asks for the new name,
    				// pre-filled with the current one.
    				sDialog.dismiss();
    				final AlertDialog renDialog = new AlertDialog.Builder(main.this).create();
    				if (f.isDirectory()) renDialog.setTitle("Rename selected folder?");
    				else renDialog.setTitle("Rename selected file?");
    				etRenameStr.setText(f.getName());
    				renDialog.setView(etRenameStr);
		            renDialog.setButton("RENAME", new DialogInterface.OnClickListener() {
	      		              public void onClick(DialogInterface dialog, int which) {
	      		            	// The new name is resolved inside the same parent folder, so only
	      		            	// the name changes; expl then redraws the folder view, even if
	      		            	// search results were showing.
	      		            	File to = new File(f.getParent(),etRenameStr.getText().toString());
	      		            	f.renameTo(to);
	      		            	expl();
	      		              }
	    			});
		            renDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
	      		              public void onClick(DialogInterface dialog, int which) {
	      		            }
	    			});
	   				renDialog.show();
    			}
    		});
    		tvDel.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					tvDel.setBackgroundColor(0xffff6600);
    				}else tvDel.setBackgroundColor(0x00000000);
    				return false;
    			}
    		});
    		tvDel.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				// Closes the options dialog before asking for confirmation.
    				sDialog.dismiss();
    				final AlertDialog delDialog = new AlertDialog.Builder(main.this).create();
    				delDialog.setTitle("Delete "+f.getName() +" ?");
   		            delDialog.setButton("YES", new DialogInterface.OnClickListener() {
	      		              public void onClick(DialogInterface dialog, int which) {
	        					final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.trash);
            			mp.setOnCompletionListener(releaseSound);
            			mp.start();
      		            	// A folder is emptied by deleteFile before delete, since File.delete
      		            	// removes only empty folders. In multi-select every ticked entry goes,
      		            	// the selection is cleared, and the return skips the single-file path
      		            	// below.
      		            	if (multiSel) {
        					for (File fi : fileArrTempSel) {
        						if (fi.isDirectory()) deleteFile(fi);  
        						fi.delete();
        					}
        					fileArrTempSel.clear();
	      		            	expl();
	      		            	return;
      		            	}
      		            	if (f.isDirectory()) deleteFile(f);  
      		            	f.delete();
      		            	expl();
	      		              }
	    			});
		            delDialog.setButton2("NO", new DialogInterface.OnClickListener() {
	      		              public void onClick(DialogInterface dialog, int which) {
	      		            }
	    			});
	   				delDialog.show();
    			}
    		});
			

			// The options view is attached before show so the dialog opens with its rows.
			sDialog.setView(viewOpt);
			sDialog.show();
    	 }
    }

    /**
     * Rebuilds the clipboard panel from cbObjArr: one row per entry with its name and origin
     * folder, red text for cut and green for copy, a type icon for files only, then a "clear
     * clipboard" row when any entries exist.
     */
    public void refillCb() {
    	final LinearLayout llFillCb = (LinearLayout) findViewById(R.id.linLayFillCb);
    	llFillCb.removeAllViews();
    	for (final cbObj co : cbObjArr) {
        	final View viewExp = LayoutInflater.from(getBaseContext()).inflate(R.layout.expclip, null);
        	TextView tvFolder = (TextView) viewExp.findViewById(R.id.tvFolder);
        	tvFolder.setText(co.f.getName());
        	TextView tvCdata = (TextView) viewExp.findViewById(R.id.tvCdata);
        	if (co.cut) {
        		tvCdata.setText("CUT from "+co.f.getParent());
        		tvCdata.setTextColor(0xffcc7878);
        	}else {
        		tvCdata.setText("COPIED from "+co.f.getParent());
        		tvCdata.setTextColor(0xff8fc48f);
        	}

        	// Folders keep the layout's own icon; files get the same extension icons as in
        	// fillFile.
        	if (!co.f.isDirectory() ) {
	            final ImageView ivFolder = (ImageView) viewExp.findViewById(R.id.ivExplo);
	            ivFolder.setImageResource(R.drawable.icodef);
	        	if (co.f.getName().endsWith(".avi") ) {
	                ivFolder.setImageResource(R.drawable.icomov);
	        	} else if (co.f.getName().endsWith(".jpg") ) {
	                ivFolder.setImageResource(R.drawable.icojpg);
	        	} else if (co.f.getName().endsWith(".mov") || co.f.getName().endsWith(".3gp")) {
	                ivFolder.setImageResource(R.drawable.icomov);
	        	} else if (co.f.getName().endsWith(".mpg") || co.f.getName().endsWith(".mp4")) {
	                ivFolder.setImageResource(R.drawable.icomov);
	        	} else if (co.f.getName().endsWith(".mp3") ) {
	                ivFolder.setImageResource(R.drawable.icomp3);
	        	} else if (co.f.getName().endsWith(".ogg") ) {
	                ivFolder.setImageResource(R.drawable.icomp3);
	        	} else if (co.f.getName().endsWith(".png") ) {
	                ivFolder.setImageResource(R.drawable.icopng);
	        	} else if (co.f.getName().endsWith(".txt") ) {
	                ivFolder.setImageResource(R.drawable.icotxt);
	        	} else if (co.f.getName().endsWith(".wav") ) {
	                ivFolder.setImageResource(R.drawable.icomp3);
	        	} else if (co.f.getName().endsWith(".zip") || co.f.getName().endsWith(".rar") ) {
	                ivFolder.setImageResource(R.drawable.icozip);
	        	} else if (co.f.getName().endsWith(".apk") ) {
	                ivFolder.setImageResource(R.drawable.icoapk);
	        	}
        	}
        	llFillCb.addView(viewExp);
        	
        	viewExp.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View arg0, MotionEvent mEvent) {
    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
    					viewExp.setBackgroundColor(0xffff6600);
    				}else viewExp.setBackgroundColor(0x66000000);
    				return false;
    			}
    		});
        	viewExp.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.click);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();
            		// The entry is removed before pasting, so it leaves the clipboard whether or
            		// not the paste works.
            		cbObjArr.remove(co);
                    final String masterPath = preferences.getString("masterPath", Environment.getExternalStorageDirectory().toString());
                	if (co.cut) {
                		// Cut moves the file by renaming it into masterPath under the same name.
                		File to = new File(masterPath, co.f.getName());
    	            	co.f.renameTo(to);
                	}else {
						try {
							// A copy writes the whole source, a folder with its contents, into
							// masterPath under the same name. A failed copy is told in a toast.
							File fileNew = new File(masterPath+File.separator+co.f.getName());
							// pasting onto the source itself would truncate it, and a folder
							// pasted below itself would copy its own copy over and over
							if (!fileNew.getAbsolutePath().equals(co.f.getAbsolutePath()) && !masterPath.startsWith(co.f.getAbsolutePath()+File.separator)) {
								copyFile(co.f, fileNew);
							}
						} catch (IOException e) {
							Toast.makeText(main.this, "copy failed: "+co.f.getName(), Toast.LENGTH_LONG).show();
						}
                	}
                	// Both panels are redrawn so the pasted item shows in the list and the entry
                	// leaves the clipboard.
                	expl();
                	refillCb();

            	}
            });  
    		
    	}
    	// The clear row exists only while entries exist.
    	if (cbObjArr.size() > 0) {
        	final View viewExp = LayoutInflater.from(getBaseContext()).inflate(R.layout.exp, null);         
        	TextView tvFolder = (TextView) viewExp.findViewById(R.id.tvFolder);
        	tvFolder.setText("clear clipboard");
            ImageView ivFolder = (ImageView) viewExp.findViewById(R.id.ivExplo);
            ivFolder.setImageResource(R.drawable.clip_cross);
        	llFillCb.addView(viewExp);
	    	viewExp.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent mEvent) {
					if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
						viewExp.setBackgroundColor(0xffff6600);
					}else viewExp.setBackgroundColor(0x66000000);
					return false;
				}
			});
	    	viewExp.setOnClickListener(new OnClickListener() {
	        	public void onClick(View v) {
        			final MediaPlayer mp = MediaPlayer.create(main.this, R.raw.trash);
        			mp.setOnCompletionListener(releaseSound);
        			mp.start();
	        		// Empties the clipboard only; no files on disk are touched.
	        		cbObjArr.clear();
	        		refillCb();
	        	}
	        });
        }
    }
    /**
     * Empties a folder recursively: each subfolder is emptied and then deleted, each file deleted.
     * The folder itself remains; callers delete it afterwards.
     */
    public void deleteFile(File file) {

        File[] files = file.listFiles();

        for(int i=0; i<files.length; i++) {

            if(files[i].isDirectory()) {

                deleteFile(files[i]);

            }

            // Prvo podatke unutar foldera

            files[i].delete();
        }

    }

    /**
     * Copies a file through a channel into a new file, or a folder with its contents depth-first.
     * The folder is listed before its copy is made, so a copy into itself does not recurse.
     */
    public void copyFile(File from, File to) throws IOException {
    	if (from.isDirectory()) {
    		File[] files = from.listFiles();
    		// mkdir does nothing if the target folder exists, so copying into an existing folder
    		// merges contents and overwrites same-named files.
    		to.mkdir();
    		for(int i=0; i<files.length; i++) {
    			copyFile(files[i], new File(to, files[i].getName()));
    		}
    	} else {
    		// Opening the output stream truncates any existing target, so an existing file of that
    		// name is overwritten.
    		to.createNewFile();
    		FileInputStream in = new FileInputStream(from);
	        FileChannel source = in.getChannel();
	        FileOutputStream out = new FileOutputStream(to);
	        FileChannel destination = out.getChannel();
	        // Copies from position 0 up to the source size as read at this moment.
	        destination.transferFrom(source, 0, source.size());
	        in.close();
	        out.close();
    	}
    }

    
}
