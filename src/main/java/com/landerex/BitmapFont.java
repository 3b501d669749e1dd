/*
 * Draws text either with a packed 1-bit glyph font or with the platform Font, wraps and scrolls
 * one text block, and runs a small animated choice or confirm dialog. loadFont fills charset,
 * glyphSize, narrowGlyphCount and glyphData. The draw methods then look each character up in
 * charset, expand its bitmap rows into ARGB pixels coloured by palette, and blit them with
 * drawRGB. setTextLayout and the setters store the text area in static fields, and paintText
 * re-wraps it into lineInfo when needsLayout is set. All state is static and shared, so a colour
 * set with setPaletteColor stays in effect for every later glyph draw.
 */
package com.landerex;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.engine.core.AppConfig;
import com.main.GameController;

public class BitmapFont {
    /**
     * Column masks for one glyph row byte, left to right: index c selects bit 7-c, so the most
     * significant bit is the leftmost pixel.
     */
    public static final int[] bitMasks = {
        0x80,
        0x40,
        0x20,
        0x10,
        0x08,
        0x04,
        0x02,
        0x01
    };
    
    /**
     * Glyph bitmaps back to back. The first narrowGlyphCount glyphs take glyphSize bytes each (one
     * per row), and later glyphs take 2*glyphSize bytes (two per row). Null until loadFont reads
     * it.
     */
    public static byte[] glyphData = null;
    /**
     * One colour per glyph row, sized glyphSize by loadFont; each set pixel takes the colour of
     * its row.
     */
    public static int[] palette = null;
    public static int glyphSize;
    /**
     * Count of leading charset entries stored in the narrow one-byte-per-row form. Any glyph
     * offset at or past narrowGlyphCount*glyphSize is drawn wide.
     */
    public static short narrowGlyphCount = 0;

    public static String charset = null;
    /**
     * Bit mask read by layout and painting: 4 turns on the one-pixel outline and 8 turns on
     * highlight markers. setTextLayout always adds 2.
     */
    public static byte flags = 2;
    /**
     * With flag 8 set, each occurrence of this character toggles between textColor and
     * highlightColor and is not drawn itself.
     */
    public static char highlightMarker = '|';
    
    public static int textX;
    public static int textY;
    public static int lineWidth;
    public static int areaHeight;
    
    public static int textColor = 0;
    public static int outlineColor = 0;
    public static int highlightColor = 0;
    
    public static String text;
    
    /**
     * Pixel height of all wrapped lines, set by layoutLines; scrollOffset is kept between 0 and
     * totalHeight-areaHeight.
     */
    public static int totalHeight = 0;
    public static int scrollOffset = 0;
    
    /**
     * One row per wrapped line: [0] start index in text, [1] character count to draw, [2] pixel
     * width and [3] x offset from alignment. Only the first lineCount rows are valid, and addLine
     * doubles the array when it fills.
     */
    protected static short[][] lineInfo = new short[5][4];
    protected static int lineCount = 0;
    /**
     * 1 centres lines, 2 right-aligns them, and any other value gives offset 0.
     */
    protected static int alignment = 0;
    /**
     * paintText runs layoutLines only while this is true, then clears it; setLineWidth sets it
     * again.
     */
    protected static boolean needsLayout = true;
    
    public static boolean useBitmapFont = false;
    
    /**
     * Dialog rows. For type 2 only the first choiceCount-1 entries are drawn, because the last row
     * holds okLabel and cancelLabel.
     */
    public static String[] choices = null; 
    public static String okLabel, cancelLabel;
    public static int dialogHeight = 0;
    public static int choiceCount = 0;
    public static boolean dialogVisible = false;
    public static boolean dialogActive = false;
    /**
     * Dialog animation counter. It counts 1 to 3 while opening, -4 while open, and -3 to -1 while
     * closing. drawDialog scales by |animStep|/4, so -4 and 4 both mean full size.
     */
    public static int animStep = 0;
    public static int dialogX = 0;
    public static int dialogY = 0;
    public static byte dialogType = 0;
    
    public static Image dialogImage = null;
    
    /**
     * Set when a type 2 dialog is confirmed. It is consumed after the closing animation ends, when
     * GameController.tickIdle is called once.
     */
    public static boolean confirmPending = false;
    
    /**
     * Returns a piece of text entry line, where line is 1-based because textOffsets[line-1]
     * describes resource entry line. An entry holds a 2-byte count, that many 2-byte end offsets,
     * then UTF-8 bytes. Segment s runs from the end of s-1 (or 0) to the end of s.
     */
    public static String getTextSegment(int line, int segment){
        // Lines past textOffsets.length, and segments past the entry's count, give an empty
        // string.
        if(line >= TextLoader.textOffsets.length + 1) return "";
        if(segment >= TextLoader.textOffsets[line-1].length) return "";
        
        try{
            int baseOffset = TextLoader.textResource.getOffset(line);
            short startOffset = segment == 0 ? 0 : TextLoader.textOffsets[line-1][segment-1];
            short endOffset = TextLoader.textOffsets[line-1][segment];
            
            byte[] data = new byte[endOffset - startOffset];
            
            // Skips the entry header. Example: offsets {5, 12} give a 2+2*2 = 6-byte header, so
            // segment 1 copies bytes 11 to 18 after the entry start, which is 7 bytes.
            System.arraycopy(
                TextLoader.textResource.getData(),
                TextLoader.textOffsets[line-1].length*2+2+startOffset+baseOffset,
                data, 0, endOffset-startOffset
            );
            
            // Any failure here, including a bad encoding or bad bounds, falls through to the empty
            // string.
            return new String(data, "UTF-8");
        }catch(Exception e){}
        
        return "";
    }
        
    /**
     * Stamps s in backColor one pixel right, left, up, down and two down, then draws it in
     * foreColor on top. The palette is left at foreColor afterwards.
     */
    public static void drawOutlinedString(int foreColor, int backColor, Graphics g, String s, int x, int y, int anchor){
        setPaletteColor(backColor);
        drawString(g, s, x+1,y, anchor);
        drawString(g, s, x,y+1, anchor);
        drawString(g, s, x,y+2, anchor);
        drawString(g, s, x-1,y, anchor);
        drawString(g, s, x,y-1, anchor);
        
        setPaletteColor(foreColor);
        drawString(g, s, x,y, anchor);
    }
    
    /**
     * Reads, in order: a UTF charset, an int glyphSize, a short narrowGlyphCount, an int byte
     * count, then that many glyph bytes. It reads only while glyphData is null, so a later call
     * neither reads nor closes the stream.
     */
    public static void loadFont(DataInputStream dis){
        if(glyphData == null){
            try{
            charset = dis.readUTF();
            glyphSize = dis.readInt();
            // palette needs glyphSize entries because expansion indexes it by row.
            palette = new int[glyphSize];
            
            narrowGlyphCount = dis.readShort();
            
            glyphData = new byte[dis.readInt()];
            dis.readFully(glyphData);
            dis.close();
            dis = null;
            System.gc();
            }catch(IOException e){}
        } 
        System.gc();
    }
    
    /**
     * Builds a glyphSize/2 by glyphSize ARGB tile, for example 8x16 = 128 ints when glyphSize is
     * 16. drawRGB is called with alpha processing, so cleared pixels (0) are transparent.
     */
    private static void drawGlyphSmall(Graphics g, int loc, int x, int y){
        int[] glyphImage = new int[glyphSize * glyphSize / 2];
        expandGlyphRows(loc, glyphImage, 0);
        g.drawRGB(glyphImage, 0, glyphSize/2, x, y, glyphSize/2, glyphSize, true);
    }
    
    /**
     * Same as drawGlyphSmall but with a full glyphSize-square tile, filled from two bytes per row.
     */
    private static void drawGlyphLarge(Graphics g, int loc, int x, int y){
        int[] glyphImage = new int[glyphSize*glyphSize];
        expandGlyphRowsWide(loc, glyphImage, 0);
        g.drawRGB(glyphImage, 0, glyphSize, x, y, glyphSize, glyphSize, true);
    }
    
    public static void drawChars(Graphics g, char[] textCharacters, int offset, int length, int x, int y, int anchor){
        // BASELINE raises the text by half a glyph and BOTTOM raises it by a whole glyph, which
        // makes y the top edge.
        if((anchor & Graphics.BASELINE) != 0) y -= (getHalfCharSize());
        else if((anchor & Graphics.BOTTOM) != 0) y -= (getCharSize());
        // The width is shifted by (anchor & HCENTER), which is 1 for HCENTER and 0 for RIGHT
        // alone. For a 40-pixel run, HCENTER subtracts 20 and RIGHT subtracts 40.
        if((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0)
            x -= (measureChars(textCharacters, offset, length) >> (anchor & Graphics.HCENTER));
        
        int glyphOffset;
        for(int i=offset;i<offset+length;i++){
            // Characters missing from charset map to offset 0, so they draw as the first stored
            // glyph.
            glyphOffset = getGlyphOffset(textCharacters[i]);
            
            // Glyph form comes from the glyph's position in glyphData, while the step comes from
            // charAdvance, which looks only at the character code.
            if(glyphOffset >= narrowGlyphCount*glyphSize){
                drawGlyphLarge(g, glyphOffset, x, y);
            }else{
                drawGlyphSmall(g, glyphOffset, x, y);
            }
                
            x += charAdvance(textCharacters[i]);
        }
    }
    
    public static void drawChar(Graphics g, char c, int x, int y, int anchor){
        if((anchor & Graphics.BASELINE) != 0) y -= (getHalfCharSize());
        else if((anchor & Graphics.BOTTOM) != 0) y -= (getCharSize());
        // Same anchor rule as drawChars, but for a single character's advance.
        if((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0)
            x -= charAdvance(c) >> (anchor & Graphics.HCENTER);
        
        int glyphOffset = getGlyphOffset(c);
        if(glyphOffset >= narrowGlyphCount*glyphSize){
            drawGlyphLarge(g, glyphOffset, x, y);
        }else{
            drawGlyphSmall(g, glyphOffset, x, y);
        }
    }
    
    /**
     * Copies offset to offset+length into a new buffer, so that range must lie inside text.
     */
    public static void drawSubstring(Graphics g, String text, int offset, int length, int x, int y, int anchor){
        char[] charBuf = new char[length];
        for(int i=0;i<length;i++) charBuf[i] = text.charAt(offset+i);
        drawChars(g, charBuf, 0, length, x, y, anchor);
    }
    
    public static void drawString(Graphics g, String text, int x, int y, int anchor){
        drawSubstring(g, text, 0, text.length(), x, y, anchor);
    }
    
    public static void drawStringWithColor(int color, Graphics g, String text, int x, int y, int anchor){
        setPaletteColor(color);
        drawString(g, text, x, y, anchor);
    }
    
    // one byte per row, glyphSize/2 pixels wide
    private static void expandGlyphRows(int glyphLoc, int[] targetBuffer, int offset){
        // Writes glyphSize rows of glyphSize/2 ints each. Columns come from bitMasks, so
        // glyphSize/2 can be at most 8. Set bits become opaque palette[r] and clear bits become 0.
        for(int r=0; r<glyphSize;r++){
            byte glyphRow = glyphData[glyphLoc++];

            for(int c=0; c<glyphSize/2; c++){
                if((glyphRow & bitMasks[c]) == bitMasks[c]){
                    targetBuffer[offset+c] = 0xff000000 | palette[r];
                }else{
                    targetBuffer[offset+c] = 0;
                }
            }

            offset += glyphSize/2;
        }
    }
    
    // two bytes per row, glyphSize pixels wide
    private static void expandGlyphRowsWide(int glyphLoc, int[] targetBuffer, int offset){
        // The first byte fills columns 0 to 7 and the second fills columns 8 to glyphSize-1. For
        // glyphSize 12, only the top four bits of the second byte are used.
        for(int r=0; r<glyphSize;r++){
            byte byte1 = glyphData[glyphLoc++];

            for(int c=0; c<8; c++){
                if((byte1 & bitMasks[c]) == bitMasks[c]){
                    targetBuffer[offset+c] = 0xff000000 | palette[r];
                }else{
                    targetBuffer[offset+c] = 0;
                }
            }
            
            byte byte2 = glyphData[glyphLoc++];
            
            for(int c=0; c<glyphSize-8; c++){
                if((byte2 & bitMasks[c]) == bitMasks[c]){
                    targetBuffer[offset+c+8] = 0xff000000 | palette[r];
                }else{
                    targetBuffer[offset+c+8] = 0;
                }
            }

            offset += glyphSize;
        }
    }

    public static int getHalfCharSize(){
        return glyphSize >> 1;
    }
    
    // byte offset of the character's glyph in glyphData
    private static int getGlyphOffset(char c){
        int foundIndex = 0;
        // indexOf gives the position of the first match, so duplicate charset characters always
        // resolve to their first glyph.
        if((foundIndex = charset.indexOf(c)) == -1) return 0; 
        
        if(foundIndex < narrowGlyphCount){
            return foundIndex * glyphSize;
        }else{
            // Narrow glyphs come first, then wide ones at twice the size. Example: glyphSize 12,
            // narrowGlyphCount 100, index 103 gives 3*24 + 1200 = 1272.
            return (foundIndex - narrowGlyphCount) * glyphSize * 2 + narrowGlyphCount * glyphSize;
        }
    }
    
    /**
     * Every row gets the same colour. The alpha byte is forced to ff during expansion, so only the
     * RGB part matters.
     */
    public static void setPaletteColor(int color){
        for(int i=0;i<palette.length;i++){
            palette[i] = color;
        }
    }
    
    public static int charAdvance(char c){
        // Codes below 0x100 step half a glyph and all others step a full glyph.
        return c < 0x100 ? glyphSize / 2 : glyphSize;
    }
    
    public static int measureChars(char[] chars,int offset,int length){
        int width=0;
        for(int i=offset;i<offset+length;i++) width += charAdvance(chars[i]);
        return width;
    }
    public static int getCharSize(){
        return glyphSize;
    }
    ////////  DRAWING METHODS ////////
    
    public static void setTextLayout(String newText,int width,int height,int x,int y,int color){
        text=newText;
        textX=x;
        textY=y;
        setLineWidth(width);
        setAreaHeight(height);
        setTextColor(color);
        addFlags((byte) 2);
    }
    public static void setTextWithOutline(String newText,int width,int height,int x,int y,int color,int outline){
        setTextLayout(newText,width,height,x,y,color);
        addFlags((byte) 4);
        setOutlineColor(outline);
    }
    public static void setTextWithFont(String newText,int width,int height,int x,int y,int color,int outline,boolean bitmapFont){
        setBitmapFontMode(bitmapFont);
        setTextWithOutline(newText,width,height,x,y,color,outline);
    }
    
    //////// SETTER METHODS ////////
    
    public static void setBitmapFontMode(boolean enabled){
        useBitmapFont = enabled;
    }
    public static void addFlags(byte mask){
        flags |= mask;
    }
    
    public static void setLineWidth(int width)
    {
        lineWidth = width;
        needsLayout = true;
    }
    
    public static void setAreaHeight(int height)
    {
        // A non-positive height means fit the whole text. layoutLines calls this again after
        // computing totalHeight, so a stored height that is still 0 then grows to all lines.
        areaHeight = height > 0 ? height : totalHeight;
        scrollOffset = 0;
    }
    
    public static void setTextColor(int color)
    {
        textColor = color;
    }
    
    public static void setOutlineColor(int color)
    {
        outlineColor = color;
    }
    
    public static void scrollBy(int delta)
    {
        // Does nothing when the text already fits.
        if(areaHeight > totalHeight) return;
        
        // Clamped to [0, totalHeight-areaHeight]. With totalHeight 100 and areaHeight 40, an
        // offset of 50 plus 20 becomes 60.
        scrollOffset += delta;
        if(scrollOffset >= totalHeight - areaHeight)
            scrollOffset = totalHeight - areaHeight;
        if(scrollOffset < 0)
            scrollOffset = 0;
    }
    
    public static void setAlignment(int align)
    {
        alignment = align;
        
        for(int line=lineCount;--line>=0;)
            lineInfo[line][3] =
                alignment == 1 ? (short) ((lineWidth - lineInfo[line][2])/2) :
                alignment == 2 ? (short)  (lineWidth - lineInfo[line][2]) :
                (short) 0;
    }
    
    //////// TEXT PAINTING ////////

    private static char[] toCharArrayNormalized(String source){
        if((flags&8)!=0){
            source.replace(highlightMarker, ' ');
            source.trim();
        }
        
        // layoutLines finds line breaks with text.indexOf, so the indices of this array must match
        // positions in text.
        return source.toCharArray();
    }
    
    protected static void layoutLines()
    {
        // Splits text at each '\n' and wraps each piece with addLine, leaving the newline itself
        // out. An empty piece adds no line, so blank lines are dropped.
        lineCount = 0;
        int lineStart = 0;
        int lineBreak = text.indexOf('\n');
        char[] textBuffer = toCharArrayNormalized(text);
        int len = textBuffer.length;
        
        while(lineBreak != -1){
            addLine(textBuffer, lineStart, lineBreak);
            lineStart = lineBreak + 1;
            lineBreak = text.indexOf('\n', lineStart);
        }
        if(lineStart < len) addLine(textBuffer, lineStart, len);
        
        // Line height is glyphSize in bitmap mode and the platform line height otherwise.
        if(useBitmapFont){
            totalHeight = lineCount * getCharSize();
        }else{
            totalHeight = lineCount * AppConfig.lineHeight;
        }
        
        // Fills in the alignment offsets for the new lines, then re-fits the area height and
        // returns to the top.
        setAlignment(alignment);
        setAreaHeight(areaHeight);
    }
    
    // Wraps textBuffer[start, textLen) into lines no wider than lineWidth, preferring to break at spaces.
    private static void addLine(char[] textBuffer, int start, int textLen){
        while(start < textLen){
            int low = start;
            // The search never looks at more than lineWidth/2 characters for one line; for
            // example, 60 characters when lineWidth is 120.
            int high = textLen > start+(lineWidth>>1) ? start+(lineWidth>>1) : textLen;
            int end = high;
            // binary search for the longest run that fits
            while(low < end && end <= high){
                int width = useBitmapFont ? measureChars(textBuffer, start, end - start) : AppConfig.font.charsWidth(textBuffer, start, end - start);
                if(width < lineWidth){
                    low = end;
                    end = low + high >> 1;
                }else if(width > lineWidth){
                    high = end;
                    end = low + high >> 1;
                }else{
                    break;
                }
            }
            
            // -1 means the break lands just after a space that is consumed but not drawn, so the
            // next line starts after it.
            byte newBreak = 0;
            if(end < textLen){
                if(textBuffer[end] != ' '){
                    // Looks back at most a third of the run for a space. With start 0 and end 30,
                    // it checks indices 29 down to 21. A space at 25 gives end 26 and a drawn
                    // length of 25; with no space, the word is cut at 30.
                    int minEnd = end - (end - start)/3;
                    int spacePos = end;
                    do{
                        --spacePos;
                    }while(spacePos > minEnd && textBuffer[spacePos] != ' ');
                    if(spacePos > minEnd){
                        newBreak = -1;
                        end = spacePos + 1;
                    }
                }else{
                    // The character just past the fitted run is itself a space, so it is skipped
                    // and left out of the drawn length.
                    newBreak = -1;
                    end++;
                }
            }
                
            // Doubles the table, copying the existing row references into it.
            if(lineCount == lineInfo.length){
                short[][] newInfo = new short[lineCount*2][ 4];
                System.arraycopy(lineInfo, 0, newInfo, 0, lineCount);
                lineInfo = newInfo;
            }
            
            lineInfo[lineCount][0] = (short) start;
            lineInfo[lineCount][1] = (short) (end - start + newBreak);
            
            // The stored width is what setAlignment uses to place the line.
            lineInfo[lineCount][2] = useBitmapFont ? (short) measureChars(textBuffer, start, lineInfo[lineCount][1]) :
                                        (short) AppConfig.font.charsWidth(textBuffer, start, lineInfo[lineCount][1]);
            lineCount++;
            start = end;
        }
    }
    
    public static void paintText(Graphics g)
    {
        // The caller's clip is saved here and restored at the end.
        int clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        
        if(needsLayout){
            layoutLines();
            needsLayout = false;
        }
        
        if((flags & 4) != 0){
            // When outlining, the clip grows one pixel on each side so the copies offset by ±1
            // stay visible.
            g.clipRect(textX-1, textY-1, lineWidth+2, areaHeight+2);
        }else{
            g.clipRect(textX, textY, lineWidth, areaHeight);
        }
        
        int firstLine = scrollOffset / AppConfig.lineHeight;
        int lastLine = (scrollOffset + areaHeight + AppConfig.lineHeight - 1) / AppConfig.lineHeight;
        if(lastLine > lineCount) lastLine = lineCount;
        
        g.setFont(AppConfig.font);
            
        int textPos = textY - scrollOffset + firstLine * AppConfig.lineHeight;
        char[] textBuffer = text.toCharArray();
        
        boolean highlightOn = false;
        // Counts markers before the first visible line so the colour state is correct after
        // scrolling; an odd count starts the line highlighted.
        if((flags&8)!=0){
            for(int i=0;i<lineInfo[firstLine][0];i++){
                if(textBuffer[i] == highlightMarker){
                    highlightOn = !highlightOn;
                }
            }
        }
        
        for(int i=firstLine;i<lastLine;i++){
            short[] lineData = lineInfo[i];
            
            // Draws one character at a time because the colour can change mid-line. Marker
            // characters are skipped and add no advance.
            if((flags&8)!=0){
                int lineOffset = 0;
                for(int j=lineData[0];j<lineData[0]+lineData[1];j++){
                    if(textBuffer[j] == highlightMarker){
                        highlightOn = !highlightOn;
                    }else{
                        // Four one-pixel offset copies in outlineColor go under the main
                        // character.
                        if((flags & 4) != 0){
                            if(useBitmapFont){
                                setPaletteColor(outlineColor);
                                drawChar(g, textBuffer[j], textX+lineData[3]+lineOffset+1, textPos, 20);
                                drawChar(g, textBuffer[j], textX+lineData[3]+lineOffset, textPos+1, 20);
                                drawChar(g, textBuffer[j], textX+lineData[3]+lineOffset-1, textPos, 20);
                                drawChar(g, textBuffer[j], textX+lineData[3]+lineOffset, textPos-1, 20);
                            }else{
                                g.setColor(outlineColor);
                                g.drawChar(textBuffer[j], textX+lineData[3]+lineOffset+1, textPos, 20);
                                g.drawChar(textBuffer[j], textX+lineData[3]+lineOffset, textPos+1, 20);
                                g.drawChar(textBuffer[j], textX+lineData[3]+lineOffset-1, textPos, 20);
                                g.drawChar(textBuffer[j], textX+lineData[3]+lineOffset, textPos-1, 20);
                            }
                        }
                        if(highlightOn){
                            if(useBitmapFont){
                                setPaletteColor(highlightColor);
                            }else{
                                g.setColor(highlightColor);
                            }
                        }else{
                            if(useBitmapFont){
                                setPaletteColor(textColor);
                            }else{
                                g.setColor(textColor);
                            }
                        }
                        if(useBitmapFont){
                            drawChar(g, textBuffer[j], textX+lineData[3]+lineOffset, textPos, 20);
                            lineOffset += charAdvance(textBuffer[j]);
                        }else{
                            g.drawChar(textBuffer[j], textX+lineData[3]+lineOffset, textPos, 20);
                            lineOffset += AppConfig.font.charWidth(textBuffer[j]);
                        }
                    }
                }
            }else{
                // With no markers, each line is drawn in one call per copy.
                if((flags & 4) != 0){
                    if(useBitmapFont){
                        setPaletteColor(outlineColor);
                        drawChars(g, textBuffer, lineData[0], lineData[1], textX+lineData[3]+1, textPos, 20);
                        drawChars(g, textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos+1, 20);
                        drawChars(g, textBuffer, lineData[0], lineData[1], textX+lineData[3]-1, textPos, 20);
                        drawChars(g, textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos-1, 20);
                    }else{
                        g.setColor(outlineColor);
                        g.drawChars(textBuffer, lineData[0], lineData[1], textX+lineData[3]+1, textPos, 20);
                        g.drawChars(textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos+1, 20);
                        g.drawChars(textBuffer, lineData[0], lineData[1], textX+lineData[3]-1, textPos, 20);
                        g.drawChars(textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos-1, 20);
                    }
                }
                if(useBitmapFont){
                    setPaletteColor(textColor);
                    drawChars(g, textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos, 20);
                }else{
                    g.setColor(textColor);
                    g.drawChars(textBuffer, lineData[0], lineData[1], textX+lineData[3], textPos, 20);
                }
            }
            
            textPos += AppConfig.lineHeight;
        }
        
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    //////// PANELS / DIALOG ////////

    public static void drawPanel(Graphics g, int x, int y, int w, int h, Image icons){
        // Fills the box, then draws a white outer border and a dark blue inner border.
        g.setColor(0x90D0F8);
        g.fillRect(x,y,w,h);
        g.setColor(0xFFFFFF);
        g.drawRect(x,y,w,h);
        g.setColor(0x0850B0);
        g.drawRect(x+1,y+1,w-2,h-2);
        // When icons is given, it is drawn at each corner. The anchors are TOP|LEFT (20),
        // TOP|RIGHT (24), BOTTOM|LEFT (36) and BOTTOM|RIGHT (40), each with its own transform
        // argument.
        if(icons!=null){
            g.drawImage(icons,x,y,20);
            Collision.drawTransformed(g,icons,x+w,y,2,24);
            Collision.drawTransformed(g,icons,x,y+h,1,36);
            Collision.drawTransformed(g,icons,x+w,y+h,3,40);
        }
    }
    
    public static void drawDialog(Graphics g){
        // Scales by |animStep|/4, multiplying before dividing. x moves from centerX toward
        // dialogX, and width grows toward screenWidth-2*dialogX. Height grows about
        // dialogY+dialogHeight/2: with dialogHeight 80 and step 2, height is 40 at dialogY+20.
        drawPanel(g, AppConfig.centerX - (AppConfig.centerX - dialogX) * Math.abs(animStep) / 4,
            dialogY + dialogHeight / 2 - dialogHeight * Math.abs(animStep) / 4 / 2,
            (AppConfig.screenWidth - (dialogX * 2)) * Math.abs(animStep) / 4,
            dialogHeight * Math.abs(animStep) / 4,
            dialogImage);
        
        // Text is drawn only once the opening animation has finished.
        if(dialogActive){
            switch (dialogType) {
                case 0:
                case 1:
		            // Types 0 and 1 left-align every row at dialogX+8, with rows glyphSize+1
		            // pixels apart.
		            for(int i=0;i<choiceCount;i++){
                        drawStringWithColor(0, g, choices[i], dialogX + 8, 
                            dialogY + 8 + (glyphSize+1)*i, 
                            20);
                    }
                    break;

                case 2:
                	for(int i=0;i<choiceCount-1;i++){
                        drawStringWithColor(0, g, choices[i], AppConfig.centerX, 
                        dialogY + 8 + (glyphSize+1)*i, 
                        17);
                    }
                    drawStringWithColor(0, g, okLabel, dialogX + 8,
                		dialogY + 8 + (glyphSize+1)*(choiceCount-1),
                		20);
	                // The cancel label is right-anchored (24) 10 pixels from the screen edge, on
	                // the same row as the ok label.
	                drawStringWithColor(0, g, cancelLabel, AppConfig.screenWidth - 8 - 2,
                		dialogY + 8 + (glyphSize+1)*(choiceCount-1),
                		24);
                    break;
            }
        }
    }
    
    /**
     * Advances one tick: animStep climbs from 0 to 4, then jumps to -4 with dialogActive set.
     * After input clears dialogActive, it climbs back to 0 and the dialog resets.
     */
    public static void updateDialog(){
        // opening animation
        if (!dialogActive && 
            animStep < 4 && 
            animStep >= 0) {
            animStep ++;
            
            if (animStep >= 4) {
                dialogActive = true;
                animStep = -4;
            }
        }
        // closing animation
        if(!dialogActive && animStep < 0){
            animStep ++;
            if(animStep >= 0){
                resetDialog();
                // The confirm action runs only after the closing animation finishes.
                if(confirmPending){
                    GameController.tickIdle();
                    confirmPending = false;
                }
                return;
            }
        }
        if(!dialogActive) return;
        
        // Type 0 closes on its key mask and type 1 takes no input here. Type 2 confirms on one
        // key, which sets confirmPending, and cancels on another.
        switch(dialogType){
            case 0:
                if(AppConfig.isPressed(16416)){
                    dialogActive = false;
                }
                break;
            
            case 1:   
                break;
            
            case 2:
                if(AppConfig.isPressed(32768)){
                    dialogActive = false;
                    confirmPending = true;
                }

                if(AppConfig.isPressed(65536)){
                    dialogActive = false;
                }
                break;
        }
    }
    
    /**
     * Returns to the closed state and clears choices. confirmPending is kept, which lets
     * updateDialog read it right after this call.
     */
    public static void resetDialog(){
        animStep = 0;
        dialogVisible = false;
        dialogActive = false;
        choices = null;
    }
    
}
