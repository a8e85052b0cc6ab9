/*
 * Collects a line of text from the player in a separate Android activity and hands it back to the
 * game as an event rather than through activity results. A caller fills a Param and calls start,
 * which stores it in a static field and launches the activity; onCreate reads that field to
 * prefill and configure the text box. OK runs a chain of checks and, on success, posts an
 * InputResult with RESULT_OK. Cancel and Back post RESULT_CANCEL with empty text. Each InputResult
 * echoes the Param's command and tag so the receiver can tell which request it answers.
 */
package com.lanbebex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbebex.kow2.R;

public class InputActivity extends Activity{
	//result codes passed back in InputResult
	public static final int RESULT_OK = 1; 
	public static final int RESULT_CANCEL = 2; 
	private EditText editText = null;
	private Button buttonOK = null;
	private Button buttonCancel = null;
	/**
	 * Upper bound on digits for number-only input, checked after maxLength; 8 digits top out at
	 * 99,999,999.
	 */
	public final static int NUMBER_LENGTH_MAX = 8;
	/**
	 * Input data
	 *
	 */
	public static class Param
	{
		/**
		 * Request settings. By default any text is accepted, empty input is allowed, length is
		 * capped at 255 and nothing is prefilled; command and tag are opaque values copied into
		 * the result.
		 */
		private boolean isNumberOnly = false;
		private boolean canBeEmpty = true;
		public boolean isNumberOnly()
		{
			return isNumberOnly;
		}
		public void setNumberOnly(boolean isNumberOnly)
		{
			this.isNumberOnly = isNumberOnly;
		}
		public int getMaxLength()
		{
			return maxLength;
		}
		public void setMaxLength(int maxLength)
		{
			this.maxLength = maxLength;
		}
		public String getContent()
		{
			return content;
		}
		public void setContent(String content)
		{
			this.content = content;
		}
		/**
		 * the maximum length of input, default is 255
		 */
		private int maxLength = 255;
		/**
		 * the default content string 
		 */
		private String content = "";
		private int command = -1;
		public int getCommand()
		{
			return command;
		}
		public void setCommand(int command)
		{
			this.command = command;
		}
		public boolean isCanBeEmpty()
		{
			return canBeEmpty;
		}
		public void setCanBeEmpty(boolean canBeEmpty)
		{
			this.canBeEmpty = canBeEmpty;
		}
		private Object tag = null;
		public Object getTag()
		{
			return tag;
		}
		public void setTag(Object tag)
		{
			this.tag = tag;
		}
		
	}
	/**
	 * Object used in game event
	 *
	 */
	public static class InputResult
	{
		private int result = InputActivity.RESULT_CANCEL;
		private String inputText = "";
		public int getResult()
		{
			return result;
		}
		public void setResult(int result)
		{
			this.result = result;
		}
		public String getInputText()
		{
			return inputText;
		}
		public void setInputText(String inputText)
		{
			this.inputText = inputText;
		}
		public InputResult()
		{
			
		}
		public InputResult(int result,String inputText,int command,Object tag)
		{
			this.result = result;
			this.inputText = inputText;
			this.command = command;
			this.tag = tag;
		}
		private int command = -1;
		public int getCommand()
		{
			return command;
		}
		public void setCommand(int command)
		{
			this.command = command;
		}
		private Object tag = null;
		public Object getTag()
		{
			return tag;
		}
		public void setTag(Object tag)
		{
			this.tag = tag;
		}
	}
	/**
	 * Shared hand-off between start and onCreate; a second start before the first activity is
	 * created replaces the pending Param.
	 */
	public static Param param = null;
	/**
	 * Start input activity with given params in {@link Param} 
	 * @param param
	 */
	public static void start(Param param)
	{
		InputActivity.param = param;
		GameFramework.getActivity().startActivity(new Intent(GameFramework.getActivity(),InputActivity.class));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Without a pending request the activity closes at once and posts no event.
	    if(param == null)
	    {
	    	finish();
	    	return;
	    }
	    setContentView(R.layout.input);
	    editText = (EditText)findViewById(R.id.editText);
	    buttonOK = (Button)findViewById(R.id.buttonOK);
	    buttonCancel = (Button)findViewById(R.id.buttonCancel);
	    editText.setText(param.getContent());
	    // The phone keyboard still allows non-digit symbols, so the OK handler also checks
	    // isNumeric.
	    if(param.isNumberOnly())
	    	editText.setInputType(InputType.TYPE_CLASS_PHONE);
	    buttonOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String content = editText.getText().toString();
				// Checks run in order and stop at the first failure, keeping the activity open.
				// Example with number-only input: "123456789" passes the empty, 255-length and
				// digit checks but fails the 8-digit limit. Empty text allowed by canBeEmpty
				// passes every later check, since isNumeric and verifyText both accept "".
				if(content.length() == 0 && !param.canBeEmpty)
				{
					Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.input_string_cannot_be_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if(content.length() > param.maxLength)
				{
					Toast.makeText(GameFramework.getContext(), String.format(GameResources.getString(R.string.input_string_length_reach_max), param.maxLength), Toast.LENGTH_SHORT).show();
					return;
				}
				if(param.isNumberOnly && !Utils.isNumeric(content))
				{
					Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.input_string_should_be_number), Toast.LENGTH_SHORT).show();
					return;
				}
				if(param.isNumberOnly && content.length() > NUMBER_LENGTH_MAX)
				{
					Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.input_number_too_lang), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Utils.verifyText(content))
				{
					Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.input_string_contain_invalid_char), Toast.LENGTH_SHORT).show();
					return;
				}
					
				GameFramework.addGameEvent(GameEvent.TYPE_INPUT_RESULT, new InputResult(RESULT_OK, content, param.getCommand(),param.getTag()));
				finish();
			}
			
		});
	    buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GameFramework.addGameEvent(GameEvent.TYPE_INPUT_RESULT, new InputResult(RESULT_CANCEL, "", param.getCommand(),param.getTag()));
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		// Back reports a cancel before closing; the key then still goes to the default handler.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			GameFramework.addGameEvent(GameEvent.TYPE_INPUT_RESULT, new InputResult(RESULT_CANCEL, "", param.getCommand(),param.getTag()));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
