/*
 * Loads tutorial definitions from XML into static state, using a copy saved in storage when one
 * exists and the bundled asset otherwise. A server buffer replaces the stored XML and reparses it
 * when its version is newer. Callers report received protocols and touched sprites through
 * checkProtocol and checkSprite; a match moves the position forward through nextStep. Reaching the
 * end sets currentIndex to -1, which turns both checks off. Tutorials and steps are looked up by
 * id, not by list position.
 */
package com.lanbebex.kow2.tutorial;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Tutorial {
	public static final int COMPLETE = -1;
	private static final String TUTORIAL_FILE = "tutorials.xml";
	private static int version = 0;
	private static int levelMax = 0;
	private static byte [] fileBuffer = null;
	private static ArrayList <Tutorial> tutorialList = new ArrayList<Tutorial>();
	private static boolean isStart = false;
    /**
     * -1 means no tutorial is running; any other value is the id of the active tutorial.
     */
    private static int currentIndex = -1;
    private static int currentStepIndex = 0;
    private static boolean isContinue = false;
	
	private int id = 0;
	private int continueStepId = 0;
	private ArrayList <TutorialStep> stepList = new ArrayList<TutorialStep>();
	
	/**
	 * XML Handler
	 */
	private static class TutorialHandler extends DefaultHandler {
		/**
		 * Holds the most recently opened tutorial element. Each later tutorial_step is added to
		 * it, so a step must come after its tutorial in the document.
		 */
		private Tutorial tutorial = null;
		
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) {
			if (qName.equals("tutorials") || localName.equals("tutorials")) {
				// A missing or non-numeric version or level_max makes parseInt throw. That ends
				// the parse and lands in the catch of initialize.
				version = Integer.parseInt(attributes.getValue("version"));
				levelMax = Integer.parseInt(attributes.getValue("level_max"));
			}
			else if (qName.equals("tutorial") || localName.equals("tutorial")) {
				tutorial = new Tutorial(attributes);
				tutorialList.add(tutorial);
			}
			else if (qName.equals("tutorial_step") || localName.equals("tutorial_step")) {
				TutorialStep tutorialStep = new TutorialStep(attributes);
				tutorial.getStepList().add(tutorialStep);
				
			}
		}
	}
	
	public static boolean initialize() {
		try {
			File file = new File(Utils.getStorageFilePath() + TUTORIAL_FILE);
			InputStream inputStream = null;
			
			if (file.exists()) {
				inputStream = new FileInputStream(Utils.getStorageFilePath() + TUTORIAL_FILE);
			}
			else {
				inputStream = GameFramework.getContext().getAssets().open(TUTORIAL_FILE);
			}
			if (inputStream != null) {
				fileBuffer = new byte [inputStream.available()];
				inputStream.read(fileBuffer);
				inputStream.close();
				// reloading replaces the previously parsed tutorials
				tutorialList.clear();
				Utils.decodeXML(new ByteArrayInputStream(fileBuffer), new TutorialHandler());
			}
			return true;
		} catch (Exception e) {
			// On any failure the version drops to 0, so the next unpackagingStatic with any
			// positive version downloads and rewrites the file.
			version = 0;
			return false;
		}
	}
	
	public static TutorialStep getCurrrentTutorialStep() {
		// currentIndex and currentStepIndex are matched as ids. The result is null when no
		// tutorial is active or no step has that id.
		Tutorial tutorial = getById(currentIndex);
		
		if (tutorial != null) {
			TutorialStep tutorialStep =  tutorial.getStepById(currentStepIndex);
			return  tutorialStep;
		}
		else {
			return null;
		}		
	}
	
	public static void unpackagingStatic(ChannelBuffer channelBuffer) throws Exception {
		// A length and that many bytes are read only when the incoming version is newer; otherwise
		// only the version int is consumed. Example: with local version 3, incoming 5 reads the
		// payload, while incoming 2 leaves it unread.
		int tutorialVersion = channelBuffer.readInt();
		if (version < tutorialVersion) {
				int length = channelBuffer.readInt();
				if (length < 0 || length > channelBuffer.readableBytes()) {
					throw new IndexOutOfBoundsException("Invalid tutorial data length: " + length);
				}
				fileBuffer = new byte [length];
				channelBuffer.readBytes(fileBuffer);
				FileOutputStream fos = new FileOutputStream(Utils.getStorageFilePath() + TUTORIAL_FILE);
				try {
					fos.write(fileBuffer);
				} finally {
					fos.close();
				}
				version = tutorialVersion;
				// Reparsing reloads version from the file's own tutorials attribute, which
				// replaces the value just set.
				initialize();
		}
	}
	
	public static void  checkProtocol(int protocolId) {
		// Does nothing while no tutorial is active. When the current step's protocol id matches,
		// the position moves forward; if it was already the last step of the last tutorial,
		// tutorial mode is switched off.
		if (currentIndex != -1) {
			Tutorial tutorial = getById(currentIndex);		
			TutorialStep tutorialStep = tutorial.getStepById(currentStepIndex);
			
			if (tutorialStep.checkProtocol(protocolId)) {
				if (nextStep(tutorial)) {
					setStart(false);
					setCurrentIndex(-1);						
				}			
			}
		}
	}
	
	/**
	 * @param spriteId
	 * @param changeStepId
	 * @return true if the given sprite is not the current step's sprite
	 */
	public static boolean checkSprite(int spriteId,boolean changeStepId) {		
		if (currentIndex != -1) {
			Tutorial tutorial = getById(currentIndex);		
			TutorialStep tutorialStep = tutorial.getStepById(currentStepIndex);
			
			// Moves forward only when the step waits on this sprite with no protocol and the
			// caller asks for it. The return value below still compares against the step captured
			// before moving.
			if (tutorialStep.checkSprite(spriteId) && changeStepId) {
				if (nextStep(tutorial)) {
					setStart(false);
					setCurrentIndex(-1);						
				}			
			}
			
			if (tutorialStep.getSpriteId() != spriteId) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * @param tutorial
	 * @return is in the last step of the list
	 */
	public static boolean nextStep(Tutorial tutorial) {		
		// Example with 3 tutorials of 4 steps each: step 2 becomes step 3. Past step 3 of tutorial
		// 1, it moves to tutorial 2 at that tutorial's continue step. Past step 3 of tutorial 2,
		// it returns true and changes nothing. Bounds are checked against list sizes while lookups
		// use ids, so ids line up with list positions.
		if (currentStepIndex < tutorial.getStepList().size() - 1) {
			currentStepIndex += 1;			
			isContinue = true;
		}
		else if (currentIndex < tutorialList.size() - 1) {
			currentIndex += 1;
			isContinue = true;
			
			tutorial = Tutorial.getById(currentIndex);
			
			if (isContinue) {
				// isContinue was set just above, so the new tutorial begins at its
				// continue_step_id.
				currentStepIndex = tutorial.getContinueStepId();
			}
			else {
				currentStepIndex = 0;
			}
		}
		else {
			return true;
		}
		
		return false;
	}
	
	public static Tutorial getById(int id) {
		// -1 means no tutorial and gives null. If ids are duplicated, the first in list order
		// wins.
		if (id != -1) {
			for (Tutorial tutorial : tutorialList) {
				if (tutorial.getId() == id) {
					return tutorial;
				}
			}
		}
		
		return null;
	}
	
	public Tutorial (Attributes attributes) {
		// Unknown attributes are ignored and missing ones keep 0. A non-numeric value throws out
		// of the parser.
		for (int i = 0; i < attributes.getLength(); ++i) {
			if (attributes.getQName(i).equals("id") || attributes.getLocalName(i).equals("id")) {
				id = Integer.parseInt(attributes.getValue(i));
			}
			else if (attributes.getQName(i).equals("continue_step_id") || attributes.getLocalName(i).equals("continue_step_id")) {
				setContinueStepId(Integer.parseInt(attributes.getValue(i)));
			}
		}
	}
	
	public TutorialStep getStepById(int id) {
		if (id != -1) {
			for (TutorialStep tutorialStep : stepList) {
				if (tutorialStep.getId() == id) {
					return tutorialStep;
				}
			}
		}
		
		return null;
	}		
	
	public static int getVersion() {
		return version;
	}

	public static void setVersion(int version) {
		Tutorial.version = version;
	}

	public static ArrayList <Tutorial> getTutorialList() {
		return tutorialList;
	}

	public static void setTutorialList(ArrayList <Tutorial> tutorialList) {
		Tutorial.tutorialList = tutorialList;
	}

	public static int getCurrentIndex() {
		return currentIndex;
	}

	public static void setCurrentIndex(int currentIndex) {
		Tutorial.currentIndex = currentIndex;
	}

	public static int getCurrentStepIndex() {
		return currentStepIndex;
	}

	public static void setCurrentStepIndex(int currentStepIndex) {
		Tutorial.currentStepIndex = currentStepIndex;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList <TutorialStep> getStepList() {
		return stepList;
	}

	public void setStepList(ArrayList<TutorialStep> stepList) {
		this.stepList = stepList;
	}

	public int getContinueStepId() {
		return continueStepId;
	}

	public void setContinueStepId(int continueStepId) {
		this.continueStepId = continueStepId;
	}

	public static boolean isStart() {
		return isStart;
	}

	public static void setStart(boolean isStart) {
		Tutorial.isStart = isStart;
	}

	public static int getLevelMax() {
		return levelMax;
	}

	public static boolean isContinue() {
		return isContinue;
	}

	public static void setContinue(boolean isContinue) {
		Tutorial.isContinue = isContinue;
	}

}
