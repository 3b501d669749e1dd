package com.landerex;

import javax.microedition.lcdui.Graphics;

public class ScreenManager{
    public Frame[] screens;
    public int screenCount;
    public short currentIndex=0;
    public boolean wrapAround=false;

    public ScreenManager(){}

    public ScreenManager(Frame[] frames){
        screens=frames;
        screenCount=frames.length;
    }
    public void setAnchorAll(int anchor){
        for(int i=0;i<screenCount;i++){
            screens[i].setAnchor(anchor);
        }
    }
    public Frame getCurrent(){
        return screens[currentIndex];
    }
    public void setTransformAll(int transform){
        for(int i=0;i<screenCount;i++){
            screens[i].setTransform(transform);
        }
    }
    public void setCurrentVisible(boolean visible){
        screens[currentIndex].setLooping(visible);
    }
    public void selectScreen(int index){
        currentIndex=(short)index;
        screens[currentIndex].setFrame(0);
    }
    public void paintCurrent(Graphics g,int x,int y){
        screens[currentIndex].setPosition(x,y);
        screens[currentIndex].paint(g);
    }
    public void setWrap(boolean wrap){
        wrapAround=wrap;
    }
    public void updateCurrent(){
        screens[currentIndex].advance();
    }
    public void navigate(boolean next){
        if(!(next && screens[currentIndex].isFinished())) screens[currentIndex].advance();
        else{
            currentIndex = (short)Collision.nextIndex(currentIndex, screens.length, wrapAround);
            screens[currentIndex].setFrame(0);
        }
    }
    
    public boolean hitTestCurrent(int targetX,int targetY,int targetWidth,int targetHeight){
        return screens[currentIndex].overlaps(targetX,targetY,targetWidth,targetHeight);
    }
}
