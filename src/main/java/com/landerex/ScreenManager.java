/*
 * Keeps a set of Frame animations and forwards each call to the one currentIndex selects, or to
 * every one for anchor and transform. navigate keeps advancing the current animation until it has
 * finished and a move is asked for. It then takes the next index from Collision.nextIndex, passing
 * wrapAround, and restarts that animation at frame 0.
 */
package com.landerex;

import javax.microedition.lcdui.Graphics;

public class ScreenManager{
    public Frame[] animations;
    public int animationCount;
    public short currentIndex=0;
    public boolean wrapAround=false;

    /**
     * Leaves animations null and animationCount 0, so the calls that index into animations need it
     * set first.
     */
    public ScreenManager(){}

    public ScreenManager(Frame[] frames){
        animations=frames;
        animationCount=frames.length;
    }
    public void setAnchorAll(int anchor){
        for(int i=0;i<animationCount;i++){
            animations[i].setAnchor(anchor);
        }
    }
    public Frame getCurrent(){
        return animations[currentIndex];
    }
    public void setTransformAll(int transform){
        for(int i=0;i<animationCount;i++){
            animations[i].setTransform(transform);
        }
    }
    public void setCurrentLooping(boolean looping){
        animations[currentIndex].setLooping(looping);
    }
    public void selectAnimation(int index){
        // Restarts the chosen animation at frame 0; index must lie inside animations.
        currentIndex=(short)index;
        animations[currentIndex].setFrame(0);
    }
    public void paintCurrent(Graphics g,int x,int y){
        animations[currentIndex].setPosition(x,y);
        animations[currentIndex].paint(g);
    }
    public void setWrap(boolean wrap){
        wrapAround=wrap;
    }
    public void updateCurrent(){
        animations[currentIndex].advance();
    }
    public void navigate(boolean next){
        // Advances unless next is set and the current animation reports finished; only then does
        // the index move.
        if(!(next && animations[currentIndex].isFinished())) animations[currentIndex].advance();
        else{
            currentIndex = (short)Collision.nextIndex(currentIndex, animations.length, wrapAround);
            animations[currentIndex].setFrame(0);
        }
    }
    
    public boolean hitTestCurrent(int targetX,int targetY,int targetWidth,int targetHeight){
        return animations[currentIndex].overlaps(targetX,targetY,targetWidth,targetHeight);
    }
}
