/*
 * Starts a payment and shows the user its outcome. pay checks for the secure-pay component through
 * MobileSecurePayHelper. If it is present, pay gives payInfo and the shared mHandler to
 * MobileSecurePayer under request code RQF_PAY, and shows a progress dialog that is kept in the
 * static mProgress. The result comes back later as a Message to mHandler. The handler closes the
 * progress dialog, pulls out the status code, verifies the signature with ResultChecker and shows
 * one dialog for each known status. mProgress is the only shared state, and closeProgress is the
 * place where it gets released.
 */
package com.lanbebex.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;

public class  Alix {

	/**
	 * The one progress dialog shared by pay and the result handler; null while none is showing.
	 */
	private static ProgressDialog mProgress = null;

    /**
     * When detectMobile_sp returns false the method returns without starting a payment or telling
     * the user.
     */
    public static void pay(final String payInfo) {   
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(GameFramework.getActivity());
        boolean isMobile_spExist = mspHelper.detectMobile_sp();

        if (isMobile_spExist) {
        	try {
				MobileSecurePayer msp = new MobileSecurePayer();
		        // The result is delivered asynchronously to mHandler with what set to RQF_PAY;
		        // bRet only reports whether the request was started.
		        boolean bRet = msp.pay(payInfo, mHandler, AlixId.RQF_PAY, GameFramework.getActivity());
		        if (bRet){
		        	// Dismiss any dialog left by an earlier call before replacing the reference,
		        	// so the old dialog is not left on screen.
		        	closeProgress();
		            mProgress = BaseHelper.showProgress(GameFramework.getActivity(), null, "正在支付", false, true);
		        }				
			} catch (Exception e) {
				// Any exception while creating or calling the payer ends up as a short toast
				// instead of a dialog.
				Toast.makeText(GameFramework.getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
        }
    }

    /**
     * the handler used to receive the pay result and show it to the user.
     */
    private static Handler mHandler =new Handler(){
            // The outer catch keeps an unexpected message, such as one whose obj is not a String,
            // from throwing out of the handler.
            public void handleMessage(Message msg) {
            	try {
					String strRet = (String)msg.obj;
		            switch (msg.what) {
		            case AlixId.RQF_PAY:
		            {
		            	closeProgress();
                    	try {
                    		//解析返回   
                    		String tradeStatus = "resultStatus=";
                    		// Takes the text between "resultStatus=" and ";memo="; for
                    		// "resultStatus=9000;memo=ok" the start is 0 + 13 = 13, the end is 17,
                    		// and the status is "9000". If either marker is absent, substring
                    		// throws and the inner catch only prints the trace.
                    		int imemoStart = strRet.indexOf("resultStatus=");
                    		imemoStart += tradeStatus.length();
                    		int imemoEnd = strRet.indexOf(";memo=");
                    		tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    		
	                    	//验证签名
	                		ResultChecker resultChecker = new ResultChecker(strRet);
	        				// A return value of 1 counts as a failed signature; then the status
	        				// code is not shown at all.
	        				int returnVal = resultChecker.checkSign();
	        				//处理结果
                    		if(returnVal == 1){
                    			BaseHelper.showDialog(GameFramework.getActivity(), "提示", GameFramework.getActivity().getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
                    		}else{
                    			// Only the listed status codes produce a dialog; any other code
                    			// shows nothing.
                    			if(tradeStatus.equals("9000"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_9000) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4000"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4000) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4001"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4001) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4003"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4003) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4004"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4004) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4005"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4005) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4006"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4006) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("4010"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_4010) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("6000"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_6000) , R.drawable.infoicon);
                    			else if(tradeStatus.equals("6002"))
                					BaseHelper.showDialog(GameFramework.getActivity(), "提示", "状态码:"+GameResources.getString(R.string.alipay_result_6002) , R.drawable.infoicon);
                    		}
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
		            }
		            break;
		            }
		            // Runs for every message, whether or not its what matched RQF_PAY.
		            super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        };
        
        /**
         *这里是网页的编码
         */
		static String getCharset() {
			// Returns the attribute text including its quotes, not just the charset name.
			String strCharset = "charset=\"utf-8\"";
			return strCharset;
		}
        
        /**
         * 关闭进度框
         */
        static void closeProgress() {
        	// Setting the field to null after dismissing makes repeated calls do nothing.
        	try {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        /**
         * Unlike closeProgress, this leaves mProgress pointing at the dismissed dialog.
         */
        public static void cleanup() {
        	try {
				if (mProgress != null) {
					mProgress.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        /**
         * 重写dialog onCancel方法，取消dialog时，执行activity onKeyDown方法，回退页面
         */
        static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
            
        	/**
        	 * Activity that receives the simulated back key when the dialog is cancelled.
        	 */
        	Activity mcontext;
            
        	AlixOnCancelListener(Activity context) {
                mcontext = context;
            }

            /**
             * Passes a null KeyEvent, so the activity's onKeyDown must accept a null event for
             * KEYCODE_BACK.
             */
            public void onCancel(DialogInterface dialog) {
                mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }           
        }
}
