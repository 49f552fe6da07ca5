/*
 * Holds one field's text and how it is shown: inputMode 2 displays one asterisk per character, and
 * scrollX shifts the text left so its end stays visible. A tap inside the field, handled in
 * update, calls openEditor, which builds a myEditText half a screen high, copies in the text, type
 * and length limit, and hands it to GameMidlet.startInput. The static activeField and editor are
 * shared by all fields, so one field edits at a time. While an editor exists, update also measures
 * the soft keyboard and stores the visible height in offsetY.
 */
package screen;

import android.graphics.Rect;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.Action;
import unnamed.FrameImage;
import unnamed.Graphics;
import unnamed.MenuItem;

public final class TextInputField {
   private String text = "";
   private String maskedText;
   /**
    * Width of "ABC" plus 5, set by the constructor and shared by all fields; setText keeps this
    * much out of the room for text.
    */
   private static int labelWidth;
   /**
    * Id from GameMidlet.nextId, copied into the editor's tag when editing starts.
    */
   private int lineHeight;
   public static TextInputField activeField;
   public Action callback;
   public int left;
   public int top;
   public int width;
   public int height;
   public static int screenLeft;
   public static int screenTop;
   public String displayText;
   public int textLength;
   public int selectionStart;
   private int maxLength;
   /**
    * Horizontal text offset in pixels, never above 0 after setText.
    */
   public int scrollX;
   public boolean focused;
   public int selectionEnd;
   public int minLength;
   public int inputMode;
   public static myEditText editor;
   public static FrameImage keyboardLayout;
   public String hint;
   public boolean enabled;
   private boolean pressed;
   private boolean wasDragging;
   private byte pressState;
   /**
    * Screen height minus keyboard height while an editor exists; a non-zero value triggers
    * GameMidlet.syncPosition.
    */
   public static int offsetY;

   static {
      String[] modeLabels = new String[]{"abc", "Abc", "ABC", "123"};
      offsetY = 0;
   }

   /**
    * Default size is 120 by 30 scaled units with a 500-character limit; registration in
    * pendingMessages and the id happen only once Font.instance exists.
    */
   public TextInputField() {
      this.width = CanvasAvatar.scale * 120;
      this.height = CanvasAvatar.scale * 30;
      this.maskedText = "";
      this.displayText = "";
      this.textLength = 0;
      this.selectionStart = 0;
      this.maxLength = 500;
      this.scrollX = 0;
      this.selectionEnd = 0;
      this.minLength = 10;
      this.inputMode = 0;
      this.hint = "";
      this.wasDragging = false;
      this.pressState = 0;
      this.text = "";
      if(Font.instance != null) {
         new MenuItem("", new NoOpCallback2(this));
         labelWidth = Font.instance.measure("ABC") + 5;
         GameMidlet.pendingMessages.add(this);
         this.lineHeight = GameMidlet.nextId();
      }

   }

   public final void openEditor() {
      if(editor != null) {
         editor = null;
         ((GameMidlet)CanvasAvatar.context).startInput(2, editor);
      }

      // A null text is edited as empty.
      String current = this.text;
      if(current == null) {
         current = "";
      }

      activeField = this;
      // Every zoom level gets a myEditText half a screen high.
      if(CanvasAvatar.scale == 1) {
         editor = new myEditText(CanvasAvatar.context, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight / 2);
      } else {
         editor = new myEditText(CanvasAvatar.context, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight / 2);
      }

      // The editor gets this field's text, input type, length limit and id tag before
      // GameMidlet.startInput shows it; setText then rebuilds the display and scroll for that
      // text.
      editor.setText(current);
      editor.setmyInputType(this.inputMode);
      editor.setMaxTextInput(this.maxLength);
      editor.setVisible(true);
      editor.tag = this.lineHeight;
      ((GameMidlet)CanvasAvatar.context).startInput(1, editor);
      this.setText(current);
   }

   public final void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
   }

   public final void setText(String value) {
      // Null leaves the field unchanged.
      if(value != null) {
         this.text = value;
         this.displayText = value;
         // inputMode 2 keeps one asterisk per character in maskedText, and that string is what
         // gets displayed and measured.
         if(this.inputMode == 2) {
            this.maskedText = "";

            for(int index = 0; index < this.text.length(); ++index) {
               String masked = this.maskedText;
               this.maskedText = (new StringBuilder(String.valueOf(masked))).append("*").toString();
            }
         }

         this.textLength = value.length();
         if(this.inputMode == 2) {
            this.displayText = this.maskedText;
         } else {
            this.displayText = this.text;
         }

         // The room for text is the width less padding and labelWidth; text shifted left that now
         // ends short of that room is moved right to fill it.
         if(this.scrollX < 0 && this.scrollX + Font.instance.measure(this.displayText) < this.width - 4 - 13 - labelWidth) {
            this.scrollX = this.width - 10 - labelWidth - Font.instance.measure(this.displayText);
         }

         // Text that would end left of the field start is placed to show its last 40 pixels, and
         // text running past the right edge has its end pinned 8 pixels inside; width 240,
         // labelWidth 35 and a 300-pixel text from scrollX 0 give 240 - 10 - 35 - 300 - 8 = -113.
         if(this.scrollX + Font.instance.measure(this.displayText.substring(0, this.textLength)) <= 0) {
            this.scrollX = -Font.instance.measure(this.displayText.substring(0, this.textLength));
            this.scrollX += 40;
         } else if(this.scrollX + Font.instance.measure(this.displayText.substring(0, this.textLength)) >= this.width - 12 - labelWidth) {
            this.scrollX = this.width - 10 - labelWidth - Font.instance.measure(this.displayText.substring(0, this.textLength)) - 8;
         }

         // A positive offset is reset so that short text starts at the left.
         if(this.scrollX > 0) {
            this.scrollX = 0;
         }

         // Clearing the field also clears an open editor that still holds text.
         if(value.equals("")) {
            if(editor != null && !editor.getTextValue().equals("")) {
               editor.clearText();
            }
         }
      }

   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Makes this the field typed text goes to; a tap on it then opens the editor.
    */
   public final void show() {
      activeField = this;
   }

   public final void setInputMode(int inputMode) {
      this.inputMode = inputMode;
   }

   public final boolean isActive() {
      return activeField == this;
   }

   public final void update() {
      int defaultInset = 0;
      int keyboardHeight;
      // the open dialog's own text box takes taps (the first commit's activeDialog was not the dialog)
      if(CanvasAvatar.activePopup == null || this == CanvasAvatar.inputDialog.textBox) {
         // A touch inside the field is consumed and arms it; a release inside, inset by 1 pixel
         // top and bottom, opens the editor unless this field is already active with an editor.
         if(CanvasAvatar.touchDown) {
            if(CanvasAvatar.hitTest(this.left, this.top, this.width, this.height)) {
               this.pressed = true;
               CanvasAvatar.touchDown = false;
            }

            if(activeField == this) {
               int buttonX = this.left + this.width - CanvasAvatar.scale * 22;
               int buttonY = this.top + 1;
               int buttonWidth = CanvasAvatar.scale * 24;
               int buttonHeight = this.height - 2;
               CanvasAvatar.hitTest(buttonX, buttonY, buttonWidth, buttonHeight);
            }
         }

         if(this.pressed) {
            if(CanvasAvatar.pointerDragged) {
               int buttonX = this.left + this.width - CanvasAvatar.scale * 22;
               int buttonY = this.top + 1;
               int buttonWidth = CanvasAvatar.scale * 24;
               int buttonHeight = this.height - 2;
               if(!CanvasAvatar.hitTest(buttonX, buttonY, buttonWidth, buttonHeight)) {
                  this.pressState = 0;
               }
            }

            if(CanvasAvatar.pointerReleased) {
               this.pressed = false;
               if(CanvasAvatar.hitTest(this.left, this.top + 1, this.width, this.height - 2)) {
                  CanvasAvatar.pointerReleased = false;
                  if(activeField != this || editor == null) {
                     this.openEditor();
                  }
               }
            }
         }
      }

      if(editor != null) {
         // height covered by the soft keyboard, in game units
         Rect visibleFrame = new Rect();
         editor.getWindowVisibleDisplayFrame(visibleFrame);
         // Keyboard height is the root view height minus the visible frame's height, in game
         // units; 1920 minus 1200 at scale 2 is 360, giving offsetY 600 on a 960-high screen, and
         // negative results count as 0.
         if((keyboardHeight = (editor.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top)) / CanvasAvatar.scale) < 0) {
            keyboardHeight = defaultInset;
         }

         offsetY = CanvasAvatar.screenHeight - keyboardHeight;
         if(offsetY != 0) {
            GameMidlet.syncPosition();
         }
      }

   }

   public final String getText() {
      return this.text;
   }

   public final void draw(Graphics g) {
      this.isActive();
      // The display string is rebuilt from the mode on every draw, then painting goes to the
      // painter with this field, with graphics state reset before and after.
      if(this.inputMode == 2) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      CanvasAvatar.resetGraphics(g);
      CanvasAvatar.painter.paintWithEffect(g, this.left, this.top, this.width, this.height, this, false);
      CanvasAvatar.resetGraphics(g);
   }
}
