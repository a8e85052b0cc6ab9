/*
 * Plays back a precomputed battle as an animation on a 9-by-4 grid of unit cells, with the self
 * team placed in the two left columns and the rival team in the two right columns. onBringToFront
 * takes a Param and resets speeds and sound flags, and updateDataToUI returns every cell to its
 * grid position and places both teams by slot. On each onNextFrame, once every occupied cell is
 * idle, the next BattleFrame is removed from the result and prepareActionList turns it into a
 * timed list of AnimationAction objects for each unit. Each BattleUnitSprite then steps through
 * its own list on its own frames. The static speed and sound flags are shared by all cells, and
 * when no frames remain the same BattleResult is handed to the result view.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.battle.BattleFrame;
import com.lanbebex.kow2.battle.BattleFrameUnitData;
import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.battle.BattleStatus;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.data.unit.CombatUnit;
import com.lanbebex.kow2.sprite.MapSprite;
import com.lanbebex.kow2.sprite.NumberSprite;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Owns the grid, the playback state and the speed settings. The public duration fields are read
 * only when a new action list is built, so changing them affects only frames that start
 * afterwards.
 */
public class BattlefieldView extends GameView {
        
    /**
     * Click id given to the accelerate button in initGui and matched in onClick.
     */
    private static final int ID_BUTTON_ACCELERATE = 661001;
    /**
     * Duration in milliseconds that every move and wait is cut to once playback is sped up;
     * AnimationAction.isEnd measures durations against System.currentTimeMillis.
     */
    private static final int BATTLEFIELD_SPEED_UP = 20;
    
    /**
     * Static, so it is shared by every BattleUnitSprite; while it is set, refresh plays no attack
     * or death sounds. onBringToFront clears it for each new battle.
     */
    private static boolean isAccelerated = false;
    /**
     * These three flags allow at most one left attack sound, one right attack sound and one death
     * sound per battle frame across all cells. onNextFrame clears them before it dispatches each
     * frame, and onBringToFront clears them for a new battle.
     */
    private static boolean isLeftAttackSoundPlayed = false;
    private static boolean isRightAttackSoundPlayed = false;
    private static boolean isDieSoundPlayed = false;

    /**
     * Rows are shared by both sides; columns 0 and 1 form the left half and columns 2 and 3 the
     * right half, and columns 0 and 3 are the back line.
     */
    public static final int ROW_COUNT = 9;
    public static final int COLUMN_COUNT = 4;
   
    public static final int TEAM_MAX = 3;


    /**
     * Input that the caller passes to onBringToFront. Its BattleResult frame list is emptied as
     * the battle plays, and its fields are copied into the result view's Param at the end.
     */
    public static class Param{
        /**
         * World rectangle handed to the MapSprite backdrop.
         */
        private Rect cameraWorldBounds = null;
        private BattleResult battleResult = null;
        /**
         * View id passed on unchanged to the result view.
         */
        private int goBackViewId = 0;
        private boolean isLevelUp = false;
        
        public BattleResult getBattleResult() {
            return battleResult;
        }
        public void setBattleResult(BattleResult battleResult) {
            this.battleResult = battleResult;
        }
        public int getGoBackViewId() {
            return goBackViewId;
        }
        public void setGoBackViewId(int goBackViewId) {
            this.goBackViewId = goBackViewId;
        }
        public Rect getCameraWorldBounds() {
            return cameraWorldBounds;
        }
        public void setCameraWorldBounds(Rect cameraWorldBounds) {
            this.cameraWorldBounds = cameraWorldBounds;
        }
        public boolean isLevelUp() {
            return isLevelUp;
        }
        public void setLevelUp(boolean isLevelUp) {
            this.isLevelUp = isLevelUp;
        }
        
        
        
    }

    
    /**
     * One grid cell: a vitality bar, a quantity label, up to four status icons, the unit animation
     * and a floating vitality-change number, all laid out in fractions of the cell. It plays its
     * own action list one AnimationAction at a time and moves to the next action in onNextFrame
     * once the current action's duration has passed.
     */
    public static class BattleUnitSprite extends GameSprite{
    	
    	/**
    	 * Number of status icon slots; statuses beyond this count in an action's list are not
    	 * shown.
    	 */
    	private static final int STATUS_MAX = 4;
    	
        /**
         * Unit shown in this cell, or null when the cell is empty or its unit has died. Each
         * action that starts overwrites the unit's vitality and quantity.
         */
        private CombatUnit combatUnit = null;
        private AnimationAction currentAction = null;
        /**
         * Pending actions for the current battle frame. Entries are removed from the front as they
         * start, so the running action is no longer in this list.
         */
        private ArrayList<AnimationAction> actionList = null;
        /**
         * Which half of the grid the cell sits in; it sets the direction of movement and which
         * attack sound flag is used.
         */
        private boolean isBattlefieldLeft = true;
        /**
         * Whether this unit's frame data is stored on the left side of BattleFrameUnitData;
         * prepareActionList uses it to choose the vitality, quantity and status fields.
         */
        private boolean isDataLeft = true;
        
        private GameAnimationSprite animationSprite = null;
        private GameProgressBar vitalityBar = null;
        private GameTextSprite quantityTextSprite = null;
        private ArrayList<GameBmpSprite> statusSpriteList = new ArrayList<GameBmpSprite>();
        private NumberSprite numberSprite = null;
        
        /**
         * Total vitality after the previous action (quantity times vitalityMax plus vitality), or
         * -1 when there is none. refresh shows the difference from this value as the floating
         * number.
         */
        private long lastTotalVitality = -1;
        
        /**
         * Grid rectangle recorded on the first updateDataToUI and restored on later calls, so
         * forward and backward moves from an earlier battle do not shift the cell.
         */
        private Rect originalRect = null;
                
    
        /**
         * Builds the cell hidden, as a child of parent. isHorizontalInvert mirrors the unit image,
         * and isBackline keeps the number low in the cell. Child rectangles are fractions of this
         * cell's bounds and are stacked downward by advancing relativeTop.
         */
        public BattleUnitSprite(RectF bounds, boolean isHorizontalInvert, boolean isBackline, GameSprite parent){
            setVisible(false);
            setPaused(false);
            setHandleTouch(true);
            
            setBounds(bounds);
            parent.addChild(this);
            
            float relativeLeft = 0;
            float relativeTop = 0;
            float relativeWidth = 0;
            float relativeHeight = 1;
            
            //status image
            float statusRelativeHeight = 0.25f;
            // Status icons are a quarter of the cell high, and their width keeps the aspect ratio
            // of the tag_attack image.
            float statusRelativeWidth = Utils.getImageRatioWidth(statusRelativeHeight, "tag_attack", this);
            
            //vitality bar
            relativeLeft = 0;
            relativeTop = 0;
            relativeWidth = 1;
            relativeHeight = 0.08f;
            float barRelativeHeight = relativeHeight;
            vitalityBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", this);
            vitalityBar.setBounds(new RectF(relativeLeft, relativeTop, relativeLeft + relativeWidth, relativeTop + relativeHeight));
            // Leaves a 0.02 gap under the 0.08 bar, so the quantity box starts at 0.10.
            relativeTop += relativeHeight + 0.02f;
            
            //quantity
            relativeWidth = 0.55f;
            relativeHeight = 0.2f;
            // Centres the box: (1 - 0.55) / 2 = 0.225 from the left edge.
            relativeLeft = (1 - relativeWidth) / 2;
            
            new GameBmpSprite("bg_quantity", new RectF(relativeLeft, relativeTop, relativeLeft + relativeWidth, relativeTop + relativeHeight), this);
            quantityTextSprite = new GameTextSprite("", new RectF(relativeLeft, relativeTop, relativeLeft + relativeWidth, relativeTop + relativeHeight), this);
            quantityTextSprite.setTextColor(Color.WHITE);
            quantityTextSprite.setTextSize(7.8f);
            
            //status
            relativeTop -= (statusRelativeHeight - barRelativeHeight) / 2;
            relativeLeft = 0;
            // Creates all four icon slots once with no image; refresh later sets their images and
            // visibility.
            for(int i = 0; i < STATUS_MAX; i++){
            	GameBmpSprite statusSprite = new GameBmpSprite("", new RectF(relativeLeft, relativeTop, relativeLeft + statusRelativeWidth, relativeTop + statusRelativeHeight), this);
            	statusSpriteList.add(statusSprite);
                relativeLeft += statusRelativeWidth;
            }
            // 0.015 + 0.25 = 0.265, which becomes the top of the unit animation.
            relativeTop += statusRelativeHeight;
            
            //unit
            relativeLeft = 0;
            relativeWidth = 1;
            relativeHeight = 0.8f;
            animationSprite = new GameAnimationSprite(new RectF(relativeLeft, relativeTop, relativeLeft + relativeWidth, relativeTop + relativeHeight), this);
            animationSprite.setHorizontalInvert(isHorizontalInvert);
                        
            //number
            relativeTop += relativeHeight - 0.2f;
            relativeHeight = 0.2f;
            if(isBackline == false){
            	relativeTop -= relativeHeight;
            }
            numberSprite = new NumberSprite("tag_number_red", new RectF(relativeLeft, relativeTop, relativeLeft + relativeWidth, relativeTop + relativeHeight), this);
            numberSprite.setVisible(false);
        }       
        
        /**
         * Clears only the unit and the running action; the action list and visibility are left as
         * they are.
         */
        public void reset(){
            combatUnit = null;
            currentAction = null;
        }
        
        /**
         * Starts the next queued action: it stamps the start time, copies the action's vitality
         * and quantity into the CombatUnit, redraws, and then records the new total. refresh has
         * to run before lastTotalVitality changes, because it compares the new total with the
         * previous one. Example: 5 units with vitalityMax 20 and vitality 7 give 5 * 20 + 7 = 107;
         * if the next action has quantity 4 and vitality 15, the new total of 95 makes refresh
         * show a difference of -12 in red.
         */
        public void animateNextFrameData(){
        	if(actionList == null){
        		return ;
        	}
        	
            if(actionList.isEmpty() == false){
                currentAction = actionList.remove(0);
                
                if(currentAction.isCheckPoint()){
                	// A checkpoint action starts a new phase, so the number left from the previous
                	// phase is hidden.
                	numberSprite.setVisible(false);
                }
                
                currentAction.setTimeBegin(System.currentTimeMillis());
                // The CombatUnit itself is changed here, so the view's onNextFrame reads these
                // values as the starting point of the next frame.
                combatUnit.setVitality(currentAction.getVitality());
                combatUnit.setQuantity(currentAction.getQuantity());
                
                refresh();
                
                // refresh clears both fields for a TYPE_DEAD action, and in that case the total
                // goes back to -1.
                if(currentAction != null && combatUnit != null){
                    lastTotalVitality = currentAction.getQuantity() * combatUnit.getVitalityMax() + currentAction.getVitality();
                }else{
                    lastTotalVitality = -1;
                }
            }
        }
        
        /**
         * Draws the cell from combatUnit and currentAction. When combatUnit is set, currentAction
         * must be set too, because its type is read without a null check. A dead action hides and
         * clears the cell, which also removes the unit from the searches in getBattleUnitSprite
         * and isFrameEnd.
         */
        public void refresh(){
            if(combatUnit != null){ 
                
            	if(currentAction.getType() == AnimationAction.TYPE_DEAD){
                    if(isAccelerated == false && isDieSoundPlayed == false){
                        // The race index picks the death sound; a race outside 0 to 5 plays
                        // nothing, but the flag is still set.
                        switch(combatUnit.getUnitClass().getRace()){
                        case 0:
                            GameResources.playSound(R.raw.haven_die);
                            break;
                            
                        case 1:
                            GameResources.playSound(R.raw.demon_die);
                            break;
                            
                        case 2:
                            GameResources.playSound(R.raw.pirate_die);
                            break;
                            
                        case 3:
                            GameResources.playSound(R.raw.animal_die);
                            break;
                            
                        case 4:
                            GameResources.playSound(R.raw.orc_die);
                            break;
                            
                        case 5:
                            GameResources.playSound(R.raw.element_die);
                            break;
                        }
                        isDieSoundPlayed = true;
                    }
                    
                    setVisible(false);
                    reset();
                }else{ 
                    if(currentAction.getType() == AnimationAction.TYPE_ATTACK){
                        // Only the first attacking cell on each side in a frame plays the attack
                        // sound.
                        if(isAccelerated == false && ((isBattlefieldLeft && isLeftAttackSoundPlayed == false) || isBattlefieldLeft == false && isRightAttackSoundPlayed == false)){
                            GameResources.playSound(R.raw.battle_attack);
                            if(isBattlefieldLeft){
                                isLeftAttackSoundPlayed = true;
                            }else{
                                isRightAttackSoundPlayed = true;
                            }
                        }
                    }

                    setVisible(true);
                    // The bar shows the action's vitality out of one unit's vitalityMax, and the
                    // label shows the action's quantity.
                    vitalityBar.setMaxPosition(combatUnit.getVitalityMax());
                    vitalityBar.setCurrentPosition(currentAction.getVitality());
                    quantityTextSprite.setText(String.valueOf(currentAction.getQuantity()));
                   
                    long currentTotalVitality = currentAction.getQuantity() * combatUnit.getVitalityMax() + currentAction.getVitality();
                    // No number is shown for the first action after placement (total -1) or when
                    // the total is unchanged. A loss uses the red digits and a gain the green
                    // ones.
                    if(lastTotalVitality != -1 && currentTotalVitality != lastTotalVitality){
                        numberSprite.setVisible(currentTotalVitality != lastTotalVitality);
                        
                        if(currentTotalVitality < lastTotalVitality){
                            numberSprite.setBmpResPrefix("tag_number_red");
                        }else if(currentTotalVitality > lastTotalVitality){
                            numberSprite.setBmpResPrefix("tag_number_green");
                        }
                        
                        numberSprite.setNumber(currentTotalVitality - lastTotalVitality);
                    }
                                        
                    // The frames are rebuilt for every action: _2 and _3 for taking damage, _0
                    // alone for waiting, and _0 plus _1 for forward, backward, attack and any
                    // other type.
                    animationSprite.clearFrame();
                    
                    if(currentAction.getType() == AnimationAction.TYPE_TAKE_DAMAGE){
                        animationSprite.setAnimationInterval(AnimationAction.DEFAULT_INVERVAL);
                        animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_2");
                        animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_3");
                    }else{
                        if(currentAction.getType() == AnimationAction.TYPE_WAIT){
                            animationSprite.setAnimationInterval(AnimationAction.DEFAULT_INVERVAL);
                            animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_0");
                        }else{
                            animationSprite.setAnimationInterval(AnimationAction.DEFAULT_INVERVAL);
                            animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_0");
                            animationSprite.addFrame(combatUnit.getUnitClass().getImage() + "_1");
                        }
                    }
                    
                    for(int i = 0; i < STATUS_MAX; i++){
                        // Icon slot i shows status i of the action. Slots beyond the list's size
                        // are hidden, and all slots are hidden when the list is null.
                        if(currentAction.getStatusList() != null && i < currentAction.getStatusList().size()){
                            statusSpriteList.get(i).setVisible(true);
                            statusSpriteList.get(i).setBmpRes(BattleStatus.status2Image(currentAction.getStatusList().get(i)));
                        }else{
                            statusSpriteList.get(i).setVisible(false);
                        }
                    }

                    // Moves horizontally from the current absolute position over the action's
                    // duration. Backward and the right side each flip the sign, so a left cell
                    // moves +distance forward and -distance back, and a right cell does the
                    // opposite. Both moves use the same distance, so the pair cancels out.
                    if(currentAction.getType() == AnimationAction.TYPE_FORWARD || currentAction.getType() == AnimationAction.TYPE_BACKWARD){
                        int moveDistance = currentAction.getDistance();
                        
                        if(currentAction.getType() == AnimationAction.TYPE_BACKWARD){
                            moveDistance *= -1;
                        }
                        
                        if(isBattlefieldLeft == false){
                            moveDistance *= -1;
                        }
                        
                        Rect bounds = getBoundsAbs();
                        straightMove(bounds.left, bounds.top, bounds.left + moveDistance, bounds.top, currentAction.getDuration());
                    }
                    
                }
            }else{   
                setVisible(false);
            }
        }
        
        /**
         * Shortens this cell's movement through its move engine and sets every queued finite
         * action to the given duration. Infinite closing actions are left as they are, so
         * isFrameEnd still sees the frame end. The running action has already been removed from
         * actionList and keeps its own duration.
         */
        public void accelerate(int acceleration){
            getMoveEngine().setDuration(acceleration);

            if(actionList == null){
            	return ;
            }
            
            Iterator<AnimationAction> actionIterator = actionList.iterator();
            while(actionIterator.hasNext()){
                AnimationAction action = actionIterator.next();
                if(action.getDuration() != AnimationAction.INFINITE_DURATION){
                    action.setDuration(acceleration);
                }
            }
        }
        
        /**
         * Moves to the next action once the current one has run its duration. Actions with
         * INFINITE_DURATION never end, so the cell rests on them until the view sets a new list
         * and starts it directly.
         */
        @Override
        public void onNextFrame(){
            super.onNextFrame();
            
            if(currentAction != null && currentAction.isEnd()){
                animateNextFrameData();
            }
        }
        
        public CombatUnit getCombatUnit() {
            return combatUnit;
        }


        public void setCombatUnit(CombatUnit combatUnit) {
            this.combatUnit = combatUnit;
        }



        public AnimationAction getCurrentAction() {
            return currentAction;
        }



        public void setCurrentAction(AnimationAction currentAction) {
            this.currentAction = currentAction;
        }
        
        public ArrayList<AnimationAction> getActionList() {
            return actionList;
        }

        public void setActionList(ArrayList<AnimationAction> actionList) {
            this.actionList = actionList;
        }

        public boolean isBattlefieldLeft() {
            return isBattlefieldLeft;
        }

        public void setBattlefieldLeft(boolean isBattlefieldLeft) {
            this.isBattlefieldLeft = isBattlefieldLeft;
        }

        public boolean isDataLeft() {
            return isDataLeft;
        }

        public void setDataLeft(boolean isDataLeft) {
            this.isDataLeft = isDataLeft;
        }

        public long getLastTotalVitality() {
            return lastTotalVitality;
        }

        public void setLastTotalVitality(long lastTotalVitality) {
            this.lastTotalVitality = lastTotalVitality;
        }



        public Rect getOriginalRect() {
            return originalRect;
        }



        public void setOriginalRect(Rect originalRect) {
            this.originalRect = originalRect;
        }

    }
    
    /**
     * Cells indexed [row][column]; initGui creates every entry and none is replaced afterwards.
     */
    private BattleUnitSprite battleUnitArray[][] = new BattleUnitSprite[ROW_COUNT][COLUMN_COUNT];
    
    private BattleFrame currentFrame = null;
    
    /**
     * Pixel width of the central gap, which is the base forward distance.
     */
    private int battleGapWidthAbs = 0;
    /**
     * Pixel width of one unit plus its side margin. It is added to the forward distance for each
     * side whose front column is empty.
     */
    private int unitWidthAndMarginAbs = 0;
    
    /**
     * Team lists taken from the BattleResult; the self team is always placed in the left half of
     * the grid and the rival team in the right half.
     */
    private ArrayList<CombatTeam> selfTeamList = null;
    private ArrayList<CombatTeam> rivalTeamList = null;
    
    /**
     * Durations in milliseconds copied into each new action list. onBringToFront sets them to 200,
     * 200 and 500, and accelerate lowers all three to BATTLEFIELD_SPEED_UP.
     */
    public int forwardDuration = 0;
    public int backwardDuration = 0;
    public int waitDuration = 0;
        
    
    private Param param = null;
    
    private MapSprite mapSprite = null;
    
    public BattlefieldView(){
        setId(ViewId.ID_BATTLEFILED_VIEW);
    }
    
    @Override
    public void initGui(){
        // The map and the background both cover the whole view; the map ignores touches while the
        // background handles them.
        mapSprite = new MapSprite(new RectF(0, 0, 1, 1), this);
        mapSprite.setHandleTouch(false);
        
        GameBmpSprite bgSprite = new GameBmpSprite("connecting_bg", this);
        bgSprite.setBounds(new RectF(0, 0, 1, 1));
        bgSprite.setHandleTouch(true);
        
        float battleGap = 0.25f;
        float unitHeight = 0.1f;
        float unitWidth = Utils.getImageRatioWidth(unitHeight * 0.8f, "class_000_0");
        float unitMarginX = 0.03f;
        float unitMarginY = 0.01f;
        
        float left = 0;
        float top = 0.01f;
        
        for(int i = 0; i < ROW_COUNT; i++){
            // Starting x that centres a row. The row width is four unit widths, plus the gap after
            // column 1 and the margins after columns 0 and 2. The margin added after column 3 only
            // moves the cursor, and the next row resets it.
            left = (1 - (battleGap + unitWidth * COLUMN_COUNT + unitMarginX * 2)) / 2.0f;      
            for(int j = 0; j < COLUMN_COUNT; j++){
                // Columns 2 and 3 are mirrored to face left, and columns 0 and 3 are marked as
                // back line.
                battleUnitArray[i][j] = new BattleUnitSprite(new RectF(left, top, left + unitWidth, top + unitHeight), j >= (COLUMN_COUNT / 2), j == 0 || j == (COLUMN_COUNT - 1), this);
                left += unitWidth;
                
                if(j == 1){
                    left += battleGap;
                }else{
                    left += unitMarginX;
                }
            }
            // Rows are 0.1 high with a 0.01 gap and start at 0.01, so the ninth row ends at 0.01 +
            // 8 * 0.11 + 0.1 = 0.99.
            top += unitHeight + unitMarginY;
        }
        
        // Converts the fractions to pixels once for use in prepareActionList; for example, a 0.25
        // gap on an 800-pixel-wide screen gives 200.
        battleGapWidthAbs = (int)(battleGap * Utils.getScreenWidth());
        unitWidthAndMarginAbs = (int)((unitWidth + unitMarginX) * Utils.getScreenWidth());
        
        float buttonWidth = Utils.getImageRatioWidth(0.07f, "green_button_released");
        float buttonHeight = 0.07f;
        left = (1 - buttonWidth) / 2.0f;
        // The button is centred horizontally and sits 0.01 above the bottom edge.
        top = 1 - 0.01f - buttonHeight;
        new GameButton(GameResources.getString(R.string.accelerate), "green_button_released", "green_button_pressed", new RectF(left, top, left + buttonWidth, top + buttonHeight), ID_BUTTON_ACCELERATE, this);
        
        super.initGui();
    }
    
    @Override
    public boolean onClick(GameSprite sprite){
        // The base view gets the first chance to handle the click; only an unhandled click on the
        // accelerate button speeds up playback.
        boolean handled = super.onClick(sprite);
        
        if(handled == false){
            if(sprite.getId() == ID_BUTTON_ACCELERATE){
                accelerate();
                handled = true;
            }
        }
        
        return handled;
    }
    
    /**
     * Prepares a new battle: it pauses the campaign music, restores normal speed, clears the sound
     * flags, reads the Param and rebuilds the grid.
     */
    @Override
    public void onBringToFront(Object data){
        super.onBringToFront(data);
        
        GameResources.pauseCompaignMusic();
               
        // Restores normal speed because accelerate may have lowered these values and set
        // isAccelerated during the previous battle.
        forwardDuration = 200;
        backwardDuration = 200;
        waitDuration = 500;
        isAccelerated = false;
        isLeftAttackSoundPlayed = false;
        isRightAttackSoundPlayed = false;
        isDieSoundPlayed = false;
        
        // If data is not a Param, the previous param and team lists are kept and updateDataToUI
        // uses them again.
        if(data != null && data instanceof Param){
            param = (Param)data;
            
            // Takes the self and rival lists from whichever side of the result the self team is
            // stored on.
            if(param.getBattleResult().isSelfTeamBattlefieldLeft()){
                selfTeamList = param.getBattleResult().getLeftTeamList();
                rivalTeamList = param.getBattleResult().getRightTeamList();
            }else{
                selfTeamList = param.getBattleResult().getRightTeamList();
                rivalTeamList = param.getBattleResult().getLeftTeamList();
            }
            
            mapSprite.setCameraWorldBounds(param.getCameraWorldBounds());
        }
        
        
        updateDataToUI();
    }
    
    /**
     * Returns all 36 cells to an empty state at their grid positions, then places both teams. The
     * first call records each cell's layout rectangle; later calls copy it back, which undoes
     * moves left from a previous battle.
     */
    @Override
    public void updateDataToUI(){
        for(int i = 0; i < ROW_COUNT; i++){
            for(int j = 0; j < COLUMN_COUNT; j++){
            	
            	if(battleUnitArray[i][j].getOriginalRect() != null){
            		battleUnitArray[i][j].setBoundsAbs(new Rect(battleUnitArray[i][j].getOriginalRect()));    
            	}else{
            		battleUnitArray[i][j].setOriginalRect(new Rect(battleUnitArray[i][j].getBoundsAbs())); 
            	}
            	
            	// Ends any move still running, drops the previous unit and action, and sets the
            	// total to -1 so the first action shows no number; refresh then hides the empty
            	// cell.
            	battleUnitArray[i][j].getMoveEngine().setMoveEnd(true);
                battleUnitArray[i][j].setLastTotalVitality(-1);
            	battleUnitArray[i][j].setCombatUnit(null);
            	battleUnitArray[i][j].setCurrentAction(null);
                battleUnitArray[i][j].refresh();
            }
        }
        
        putCombatTeam(selfTeamList, true, param.getBattleResult().isSelfTeamBattlefieldLeft());
        putCombatTeam(rivalTeamList, false, param.getBattleResult().isSelfTeamBattlefieldLeft());
    }
    
    /**
     * Places a team list's units into one half of the grid by slot id and fills their vitality to
     * the maximum. A first pass adds up the rows the teams need, (units + 1) / 2 each with a
     * minimum of 3, to centre them vertically. The second pass starts each team's block 3 rows
     * below the previous one.
     */
    public void putCombatTeam(ArrayList<CombatTeam> combatTeamList, boolean isBattlefieldLeft, boolean isDataLeft){
        int rowCount = 0;
        Iterator<CombatTeam> teamIterator = combatTeamList.iterator();
        while(teamIterator.hasNext()){
            CombatTeam team = teamIterator.next();
            int teamRowCount = (team.getCombatUnitList().size() + 1) / 2;
            if(teamRowCount < 3){
                teamRowCount = 3;
            }
            rowCount += teamRowCount;
        }
        
        // Example: two teams of six units need 3 + 3 = 6 rows, so rowStart is (9 - 6) / 2 = 1.
        int rowStart = (ROW_COUNT - rowCount) / 2;
        int columnStart = isBattlefieldLeft ? 0 : (COLUMN_COUNT / 2);
        
        teamIterator = combatTeamList.iterator();
        while(teamIterator.hasNext()){
            CombatTeam team = teamIterator.next();
            Iterator<CombatUnit> unitIterator = team.getCombatUnitList().iterator();
            while(unitIterator.hasNext()){
                CombatUnit unit = unitIterator.next();
                // A null entry in a team's unit list leaves its slot empty.
                if(unit != null){
                    unit.setVitality(unit.getVitalityMax());
                    // Even slots go to the back line and odd slots to the front line, mirrored on
                    // the right half. On the left, slot 4 lands in column 0, row rowStart + 2. On
                    // the right, slot 5 gives 5 % 2 = 1, then 2 - 1 - 1 = 0, plus 2, so column 2,
                    // row rowStart + 2.
                    int column = unit.getSlotId() % 2;
                    column = isBattlefieldLeft ? column : ((COLUMN_COUNT / 2) - 1 - column);
                    column += columnStart;
                    int row = rowStart + unit.getSlotId() / 2;
                    battleUnitArray[row][column].setCombatUnit(unit);
                    battleUnitArray[row][column].setBattlefieldLeft(isBattlefieldLeft);
                    battleUnitArray[row][column].setDataLeft(isDataLeft);
                }
            }
            
            // Each team's block advances by a fixed 3 rows, the minimum used in the row count
            // above.
            rowStart += 3;
        }
    }
    
    /**
     * Starts the next battle frame only when isFrameEnd reports every occupied cell idle, so
     * frames never overlap. Each frame is removed from the result's list, so a BattleResult plays
     * only once. Units in the frame that no cell holds, such as units that have already died, are
     * skipped. When the list is empty, the Param's data is passed to the result view.
     */
    @Override
    public void onNextFrame(){
        super.onNextFrame();
        
        if(isFrameEnd()){
            if(param.getBattleResult().getBattleFrameList().isEmpty() == false){
                // The sound limits apply to each frame separately.
                isLeftAttackSoundPlayed = false;
                isRightAttackSoundPlayed = false;
                isDieSoundPlayed = false;
            
                currentFrame = param.getBattleResult().getBattleFrameList().remove(0);
                
                Iterator<BattleFrameUnitData> dataIterator = currentFrame.getUnitFrameDataList().iterator();
                while(dataIterator.hasNext()){
                    BattleFrameUnitData unitFrameData = dataIterator.next();
                    BattleUnitSprite battleUnitSprite = getBattleUnitSprite(unitFrameData.getCombatUnitId());
                    if(battleUnitSprite != null){
                        // The unit's current vitality, vitalityMax and quantity are read before
                        // the new list overwrites them and serve as the frame's starting values.
                        battleUnitSprite.setActionList(prepareActionList(unitFrameData, battleUnitSprite.getCombatUnit().getVitality(), battleUnitSprite.getCombatUnit().getVitalityMax(), battleUnitSprite.getCombatUnit().getQuantity(), battleUnitSprite.isBattlefieldLeft(), battleUnitSprite.isDataLeft()));
                        battleUnitSprite.animateNextFrameData();
                    }
                }
                
            }else{
                BattleResultView.Param battleResultViewParam = new BattleResultView.Param();
                battleResultViewParam.setGoBackViewId(param.goBackViewId);
                battleResultViewParam.setBattleResult(param.battleResult);
                battleResultViewParam.setLevelUp(param.isLevelUp());
                GameFramework.bringViewToFront(ViewId.ID_BATTLE_RESUILT_VIEW, battleResultViewParam);
            }
            
        }
    }
    
    /**
     * The front line is column 1 on the left and column 2 on the right; returns true if any row in
     * that column holds a unit.
     */
    private boolean hasFrontLineUnit(boolean isBattleLineLeft){
        int column = isBattleLineLeft ? (COLUMN_COUNT / 2 - 1) : (COLUMN_COUNT / 2);
        for(int row = 0; row < ROW_COUNT; row++){
            if(battleUnitArray[row][column].getCombatUnit() != null){
                return true;
            }
        }
        
        return false;
    }

    
    /**
     * Turns one unit's frame data into six exchange actions followed by one or two closing
     * actions. A left cell moves forward, attacks and moves back, then waits while the right side
     * takes its turn; a right cell waits first and then does the same. The vitality and quantity
     * stored in each action are what the cell shows while it runs, and each phase boundary is a
     * checkpoint that hides the old number.
     */
    private ArrayList<AnimationAction> prepareActionList(BattleFrameUnitData unitFrameData, int leftVitality, int leftVitalityMax, int leftQuantity, boolean isBattlefieldLeft, boolean isDataLeft){
        ArrayList<AnimationAction> animationActionList = new ArrayList<AnimationAction>();
        // The forward distance grows by one unit width plus margin for each side whose front
        // column is empty, to cover that empty column. Example: with a 200-pixel gap and 80 pixels
        // per unit, an empty left front column gives 280, and both columns empty give 360.
        int forwardDistance = battleGapWidthAbs;
        if(hasFrontLineUnit(true) == false){
            forwardDistance += unitWidthAndMarginAbs;
        }
        if(hasFrontLineUnit(false) == false){
            forwardDistance += unitWidthAndMarginAbs;
        }
        
        int rightVitality = unitFrameData.getVitalityOnRightSide();
        int rightQuantity = unitFrameData.getQuantityOnRightSide();
        int leftVitalityTakenDamage = 0;
        int leftQuantityTakenDamage = 0;
        
        if(isDataLeft){
            leftVitalityTakenDamage = unitFrameData.getVitalityOnLeftSide();
            leftQuantityTakenDamage = unitFrameData.getQuantityOnLeftSide();
        }else{
            // When the unit's data is stored on the right, its post-exchange values are derived
            // from its current values plus the difference between the right and left fields.
            // Example: current vitality 30, right field 10 and left field 50 give 30 + 10 - 50 =
            // -10; if the right quantity is above 0, one vitalityMax is added, so with a maximum
            // of 100 the cell shows 90.
            leftVitalityTakenDamage = leftVitality + unitFrameData.getVitalityOnRightSide() - unitFrameData.getVitalityOnLeftSide();
            leftQuantityTakenDamage = leftQuantity + unitFrameData.getQuantityOnRightSide() - unitFrameData.getQuantityOnLeftSide();
            
            if(leftVitalityTakenDamage <= 0 && unitFrameData.getQuantityOnRightSide() > 0){
                leftVitalityTakenDamage += leftVitalityMax;
            }
        }
        
        // The status lists are swapped the same way as the values, so statusListLeft is the list
        // for this unit's own stored side.
        ArrayList<Byte> statusListLeft = null;
        if(isDataLeft){
            statusListLeft = unitFrameData.getStatusOnLeftSideList();
        }else{
            statusListLeft = unitFrameData.getStatusOnRightSideList();
        }
        ArrayList<Byte> statusListRight = null;
        if(isDataLeft){
            statusListRight = unitFrameData.getStatusOnRightSideList();
        }else{
            statusListRight = unitFrameData.getStatusOnLeftSideList();
        }
        
        /* unit placed on the left side of the battlefield */
        if(isBattlefieldLeft){
            // left forward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_FORWARD, forwardDistance, forwardDuration, leftVitality, leftQuantity, statusListLeft, true));
            //left attack
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_ATTACK, forwardDistance, waitDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListLeft, false));
            // left backward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_BACKWARD, forwardDistance, backwardDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListLeft, false));
            // right forward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, forwardDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, null, true));
            // take damage
            if(rightVitality >= leftVitalityTakenDamage && rightQuantity >= leftQuantityTakenDamage){
                // Plain wait when neither right value is lower than the post-attack value, so no
                // hit is shown; otherwise the take-damage frames play.
                animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, waitDuration, rightVitality, rightQuantity, statusListRight, false));
            }else{
                animationActionList.add(new AnimationAction(AnimationAction.TYPE_TAKE_DAMAGE, 0, waitDuration, rightVitality, rightQuantity, statusListRight, false));
            }
            // right backwards
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, backwardDuration, rightVitality, rightQuantity, statusListRight, false));
            
        }else{
            // left forward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, forwardDuration, leftVitality, leftQuantity, null, true));
            // take damage
            if(leftVitalityTakenDamage >= leftVitality && leftQuantityTakenDamage >= leftQuantity){
                // Same test for a right cell: if neither value after the left turn is lower than
                // the current one, the cell just waits; otherwise it plays the hit.
                animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, waitDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListLeft, false));
            }else{
                animationActionList.add(new AnimationAction(AnimationAction.TYPE_TAKE_DAMAGE, 0, waitDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListLeft, false));
            }
            // left backwards
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, backwardDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListLeft, false));
            // right forward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_FORWARD, forwardDistance, forwardDuration, leftVitalityTakenDamage, leftQuantityTakenDamage, statusListRight, true));
            // right attack
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_ATTACK, forwardDistance, waitDuration, rightVitality, rightQuantity, statusListRight, false));
            // right backward
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_BACKWARD, forwardDistance, backwardDuration, rightVitality, rightQuantity, statusListRight, false));
        }
        
        // A surviving unit shows its round-end statuses for one waitDuration when there are any,
        // then rests on an INFINITE_DURATION wait that isFrameEnd counts as done. A unit at
        // vitality 0 or below plays a final hit and then the TYPE_DEAD action, which hides and
        // clears the cell.
        if(unitFrameData.getVitalityOnRoundEnd() > 0){
            if(unitFrameData.getStatusOnRoundEndList().isEmpty() == false){
                animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, waitDuration, unitFrameData.getVitalityOnRoundEnd(), unitFrameData.getQuantityOnRoundEnd(), unitFrameData.getStatusOnRoundEndList(), true));
            }
            
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_WAIT, 0, AnimationAction.INFINITE_DURATION, unitFrameData.getVitalityOnRoundEnd(), unitFrameData.getQuantityOnRoundEnd(), unitFrameData.getStatusOnRoundEndList(), false));
        }else{
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_TAKE_DAMAGE, 0, waitDuration, unitFrameData.getVitalityOnRoundEnd(), unitFrameData.getQuantityOnRoundEnd(), unitFrameData.getStatusOnRoundEndList(), true));
            animationActionList.add(new AnimationAction(AnimationAction.TYPE_DEAD, 0, AnimationAction.INFINITE_DURATION, unitFrameData.getVitalityOnRoundEnd(), unitFrameData.getQuantityOnRoundEnd(), null, false));
        }
        
        return animationActionList;
    }

    /**
     * A frame ends when no occupied cell is running a finite action. Cells with no action yet,
     * cells resting on an infinite action and cells cleared after death all count as done, so this
     * is also true before the first frame.
     */
    private boolean isFrameEnd(){
        for(int i = 0; i < ROW_COUNT; i++){
            for(int j = 0; j < COLUMN_COUNT; j++){
                if(battleUnitArray[i][j].getCombatUnit() != null && battleUnitArray[i][j].getCurrentAction() != null && battleUnitArray[i][j].getCurrentAction().getDuration() != AnimationAction.INFINITE_DURATION){
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Searches every cell for the unit with this id and returns null when no cell holds it.
     */
    private BattleUnitSprite getBattleUnitSprite(int combatUnitId){
        for(int i = 0; i < ROW_COUNT; i++){
            for(int j = 0; j < COLUMN_COUNT; j++){
                if(battleUnitArray[i][j].getCombatUnit() != null && battleUnitArray[i][j].getCombatUnit().getId() == combatUnitId){
                    return battleUnitArray[i][j];
                }
            }
        }
        
        return null;
    }
    
    /**
     * The back key speeds playback up instead of leaving, but only when the base view leaves the
     * key unhandled.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event){
        boolean handled = super.onKeyEvent(keyCode, event);
        if(handled == false){
        	if(keyCode == KeyEvent.KEYCODE_BACK){
        		accelerate();
        		handled = true;
        	}
        }
        return handled;
    }
    
    /**
     * Lowers the durations used for lists built later, shortens every cell's queued actions, and
     * silences sounds for the rest of the battle. Calling it again gives the same result.
     */
    private void accelerate(){
        forwardDuration = BATTLEFIELD_SPEED_UP;
        backwardDuration = BATTLEFIELD_SPEED_UP;
        waitDuration = BATTLEFIELD_SPEED_UP;
        
        for(int i = 0; i < ROW_COUNT; i++){
            for(int j = 0; j < COLUMN_COUNT; j++){
                battleUnitArray[i][j].accelerate(BATTLEFIELD_SPEED_UP);
            }
        }
        
        isAccelerated = true;
    } 
        
    /**
     * One timed step for a cell: the animation type, a move distance in pixels, the vitality,
     * quantity and statuses shown while it runs, and whether it starts a new phase.
     * animateNextFrameData sets its start time.
     */
    public static class AnimationAction{
        /**
         * Marks an action that never ends; accelerate leaves such actions unchanged.
         */
        public static final int INFINITE_DURATION = -1;
        
        public static final int DEFAULT_INVERVAL = 250;
        
        public static final int DEFAULT_FORWARD_DURATION = 200;
        public static final int DEFAULT_BACKWARD_DURATION = 200;
        public static final int DEFAULT_WAIT_DURATION = 500;
        
        /**
         * Action types that refresh reads to choose frames, sounds and movement.
         */
        public static final int TYPE_WAIT = 0;
        public static final int TYPE_FORWARD = 1;
        public static final int TYPE_BACKWARD = 2;
        public static final int TYPE_TAKE_DAMAGE = 3;
        public static final int TYPE_DEAD = 4;
        public static final int TYPE_ATTACK = 5;
        
        
        private int type = TYPE_WAIT;
        private int duration = INFINITE_DURATION;
        private int distance = 0;
        private int vitality = 0;
        private int quantity = 0;
        private long timeBegin = 0;
        private ArrayList<Byte> statusList = null;
        /**
         * When a checkpoint action starts, the previous vitality-change number is hidden.
         */
        private boolean isCheckPoint = false;
        
        public AnimationAction(int type, int distance, int duration, int vitality, int quantity, ArrayList<Byte> statusList, boolean isCheckPoint){
            this.type = type;
            this.duration = duration;
            this.distance = distance;
            this.vitality = vitality;
            this.quantity = quantity;
            this.statusList = statusList;
            this.isCheckPoint = isCheckPoint;
        }
        
        /**
         * True once at least duration milliseconds have passed since timeBegin; never true for
         * INFINITE_DURATION.
         */
        public boolean isEnd(){
            if(duration != INFINITE_DURATION && System.currentTimeMillis() - timeBegin >= duration){
                return true;
            }else{
                return false;
            }
        }
        
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public int getDuration() {
            return duration;
        }
        public void setDuration(int duration) {
            this.duration = duration;
        }
        public int getDistance() {
            return distance;
        }
        public void setDistance(int distance) {
            this.distance = distance;
        }
        public int getVitality() {
            return vitality;
        }
        public void setVitality(int vitality) {
            this.vitality = vitality;
        }
        public long getTimeBegin() {
            return timeBegin;
        }
        public void setTimeBegin(long timeBegin) {
            this.timeBegin = timeBegin;
        }
        public ArrayList<Byte> getStatusList() {
            return statusList;
        }   

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public boolean isCheckPoint() {
            return isCheckPoint;
        }

        public void setCheckPoint(boolean isCheckPoint) {
            this.isCheckPoint = isCheckPoint;
        }        
        
        
    }
}
