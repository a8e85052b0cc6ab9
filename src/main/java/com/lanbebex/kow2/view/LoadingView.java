/*
 * Builds every other game view one per frame while a progress bar and a percentage track the
 * count, then asks the server for its server list. The constructor calls ViewId.addView and sets
 * the frame interval to 1. initGui takes the size of ViewId.viewClassList as the bar's maximum,
 * and onNextFrame creates and removes the head of that list on each frame. Once the list is empty,
 * onNextFrame calls gameStart, guarded by isStart, which restores a 16 interval and sends
 * ProtocolQueryServerList. The reply leads to server selection, or to the download, retry and exit
 * prompts that onMessageViewResult answers.
 */
package com.lanbebex.kow2.view;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.ServerInfo;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryServerList;

public class LoadingView extends GameView {
	
	/**
	 * Command codes passed to MessageView, so onMessageViewResult can tell which prompt was
	 * answered.
	 */
	private final int DOWNLOAD = 10002;
	private final int UNKOWN_ERROR = 10003;
	private final int TRY_AGAIN = 10005;
	
	private GameProgressBar loadingProgressBar = null;
	private GameTextSprite loadingTextSprite = null;
	
	public LoadingView(){
		setId(ViewId.ID_LOADING_VIEW);
		
		//initialize all view class
		ViewId.addView();
		
		//set frame interval to 1
		//resource load in onNextFrame(), must use a unlimited
		//frame interval
		GameFramework.setFrameInterval(1);
	}
	
	@Override
	public void initGui(){
		GameBmpSprite background = new GameBmpSprite("background_adv", this);
		background.setBounds(new RectF(0, 0, 1, 1));
		
		float top = 0.06f;
		float logoWidth = 1f;
		float logoHeight = Utils.getImageRatioHeight(logoWidth, "logo");
		float progressBarHeight = 0.04f;
		float progressBarWidth = Utils.getImageRatioWidth(progressBarHeight, "progressbar_long_empty");
		float padding = 0.45f;
		
		GameBmpSprite logo = new GameBmpSprite("logo", this);
		logo.setBounds(new RectF((1 - logoWidth) / 2, top, 
				(1 + logoWidth) / 2, top + logoHeight));
		
		top += logoHeight + padding;
		float left = (1 - progressBarWidth) / 2;
		loadingProgressBar = new GameProgressBar("progressbar_blue_long_full", 
				"progressbar_long_empty", this);
		loadingProgressBar.setBounds(new RectF(left, top, 
				left + progressBarWidth, top + progressBarHeight));
		// The maximum is taken from the list here, before onNextFrame starts removing entries from
		// it.
		loadingProgressBar.setMaxPosition(ViewId.viewClassList.size());
		loadingTextSprite = new GameTextSprite("0%", this);
		loadingTextSprite.setBounds(new RectF(left, top, 
				left + progressBarWidth, top + progressBarHeight));
		loadingTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		super.initGui();
	}
	
	/**
	 * Set once gameStart has run, so later frames do not send the query again; an OK on the retry
	 * prompt clears it so the query is sent again.
	 */
	private boolean isStart = false;
	
	private void gameStart(){
		// Loading is done, so the frame interval goes back from 1 to 16.
		GameFramework.setFrameInterval(16);
		
		ConnectingView.show(this, new ProtocolQueryServerList());
		
		isStart = true;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param){
		if(!super.onMessageReceived(param)){
			if(param.protocol instanceof ProtocolQueryServerList){
				ProtocolQueryServerList protocol = (ProtocolQueryServerList) param.protocol;
				// A process result of 20001 moves on to the server selection view.
				if(protocol.getProcessResult() == 20001){
					GameFramework.bringViewToFront(ViewId.ID_SELECT_SERVER_VIEW, null);
				}else{
					// Failed reason 20005 opens the wrong-version prompt under the DOWNLOAD
					// command; any other reason opens the unknown-error prompt under UNKOWN_ERROR.
					if(protocol.getFailedReason() == 20005){
						MessageView.show(
								GameResources.getString(R.string.wrong_version_prompt), 
								this, 1, DOWNLOAD, null);
					}else{
						MessageView.show(GameResources.getString(R.string.error_unkown), 
								this, 2, this.UNKOWN_ERROR, null);
					}
				}
				
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object tag){
		// For TIME_OUT and UNKOWN_ERROR, a result of 1000 leads to the retry prompt.
		if(command == TIME_OUT){
			// On OK the retry question is asked; any other result leaves the view as it is.
			if(result == MessageView.MESSAGE_RESULT_OK){
				MessageView.show(GameResources.getString(R.string.want_try_again), this
						, 1, TRY_AGAIN, null);
			}
		}else if(command == DOWNLOAD){
			if(result == MessageView.MESSAGE_RESULT_OK){
				// Opens the download URL from ServerInfo with a VIEW intent in a new task, then
				// finishes the activity.
				Uri uri = Uri.parse(ServerInfo.getDownloadUrl());
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				GameFramework.getActivity().startActivity(intent);
				GameFramework.getActivity().finish();
			}else{
				// Declining the download still continues to server selection.
				GameFramework.bringViewToFront(ViewId.ID_SELECT_SERVER_VIEW, null);
			}
		}else if(command == UNKOWN_ERROR){
			if(result == MessageView.MESSAGE_RESULT_OK){
				MessageView.show(GameResources.getString(R.string.want_try_again), this
						, 1, TRY_AGAIN, null);
			}
		}else if(command == TRY_AGAIN){
			if(result == MessageView.MESSAGE_RESULT_OK){
				// With the list already empty, clearing isStart makes the next onNextFrame call
				// gameStart again and resend the query.
				isStart = false;
			}else{
				// Declining the retry closes the activity.
				GameFramework.getActivity().finish();
			}
		}
	}
	
	@Override
	public void onNextFrame(){
		// Builds exactly one view per frame until the list is empty.
		if(ViewId.viewClassList.size() > 0){
			try {
				GameFramework.addTopView((GameView)ViewId.viewClassList.get(0).newInstance());
			} catch (IllegalAccessException e) {
				// If building fails, the class is still removed and the progress still advances,
				// so loading goes on past it.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			ViewId.viewClassList.remove(0);
			loadingProgressBar.setCurrentPosition(loadingProgressBar.getCurrentPosition() + 1);
			// Integer percentage: after 3 of 40 views, 3 * 100 / 40 = 7%.
			loadingTextSprite.setText("" 
					+ (loadingProgressBar.getCurrentPosition() * 100 / loadingProgressBar.getMaxPosition()) 
					+ "%");
		}else if(!isStart)
			gameStart();
	}
	
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(!super.onKeyEvent(keyCode, event)){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// The back key closes the activity while loading, unless the base class handles it
				// first.
				GameFramework.getActivity().finish();
				return true;
			}else
				return false;
		}else
			return true;
	}
}
