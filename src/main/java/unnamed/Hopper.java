/*
 * A monster that follows a given Character around the map, wandering near it and walking to points
 * it leaves behind. Each update advances a 12-tick animation, queues a waypoint whenever the
 * followed character has moved more than 40 units from the last recorded one, and either counts
 * down an idle wait or walks (state 1) via moveToward. A walk ends once it passes targetDistance
 * from its anchor, which calls reset to choose the next wait or waypoint. paint looks up the
 * sprite data by the followed character's weaponSlot and draws a shadow plus the current frame.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

public final class Hopper
  extends Monster
{
  /**
   * First-in first-out queue of Point3 spots near the followed character; pickWanderPoint always
   * consumes from the front.
   */
  private Vector waypoints = new Vector();
  public Character target2;
  /**
   * Last recorded waypoint position, including its sideways offset, so the 40-unit check measures
   * from the queued point.
   */
  private int lastTargetX;
  private int lastTargetY;
  /**
   * Direction (+1 or -1) of the bob; bobOffset swings between -4 and 4, turning when it passes 3
   * or -3.
   */
  private int bobDirection;
  /**
   * Sets the animation pace: frames advance every 3 - speedLevel ticks, so speedLevel 1 advances
   * every second tick.
   */
  private int speedLevel;
  private int bobOffset;
  /**
   * Set by paint when the first frame slot's offset plus height is above -10 and the height is
   * positive; nothing here clears it. While set, the shadow uses image 0, walking bobs, and idle
   * state is forced to 2.
   */
  private boolean turning;
  // walking speed before the target's level scales it
  private int moveSpeed;
  // animation frame slot per state (rows) and animation tick (columns)
  private static final byte[][] stepPattern = { { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 } };
  /**
   * Shadow images: index 0 while turning, index 1 otherwise.
   */
  public static Bitmap[] tabNotFocusImage = new Bitmap[2];
  
  /**
   * Starts target, anchor and position at the followed character's position offset by -40 plus
   * randomBelow(80) in x and -20 plus randomBelow(40) in y.
   */
  public Hopper(Character target)
  {
    this.flags = 4;
    this.target2 = target;
    this.target = new Point3();
    this.target.x = (this.target2.posX - 40 + GameUtil.randomBelow(80));
    this.target.y = (this.target2.posY - 20 + GameUtil.randomBelow(40));
    this.anchorX = (this.posX = this.target.x);
    this.anchorY = (this.posY = this.target.y);
    this.speedLevel = ((MonsterData)screen.SpriteTable.get(this.target2.weaponSlot)).speedLevel;
  }
  
  @Override
  public final void paint(Graphics g)
  {
    // Skips drawing when the sprite is more than 15 units outside the camera horizontally, when
    // the followed character is blocked, or while the item wheel screen is current.
    if (((this.posX + 15) * CanvasAvatar.scale < MapCamera.getInstance().currentX) || ((this.posX - 15) * CanvasAvatar.scale > MapCamera.getInstance().currentX + CanvasAvatar.screenWidth) || (this.target2.blocked) || (CanvasAvatar.currentScreen == screen.ItemWheelScreen.getInstance())) {
      return;
    }
    MonsterData data = (MonsterData)screen.SpriteTable.get(this.target2.weaponSlot);
    if (data.imageId == -1) {
      return;
    }
    // Ids of 2000 and above draw from an ImageFrame; lower ids draw a region of a sprite sheet
    // described by a SpritePart.
    if (data.imageId >= 2000)
    {
      // The frame slot is stepPattern[state][frameCount]; for example state 1 at tick 4 gives slot
      // 1.
      ImageFrame frame = screen.SpriteTable.getImageFrame(data.partIds[stepPattern[this.state][this.frameCount]]);
      if (frame.currentFrame != -1)
      {
        if ((!this.turning) && (data.offsetY[0] + frame.height < -10) && (frame.height > 0))
        {
          this.turning = true;
          this.bobDirection = 1;
        }
        Graphics.drawImageAnchored(tabNotFocusImage[(this.turning ? 0 : 1)], this.posX * Stage.uiScale, (this.posY - 1) * Stage.uiScale, 3);
        Bitmap bitmap = frame.image;
        short s1 = frame.width;
        short s2 = frame.height;
        byte b = this.defaultState;
        int i = this.posX * Stage.uiScale - frame.image.getWidth() / 2;
        int j = (this.posY - this.bobOffset) * Stage.uiScale;
        Graphics.drawImageRegion(bitmap, 0, 0, s1, s2, b, i, j + data.offsetY[stepPattern[this.state][this.frameCount]] * Stage.uiScale, 0);
      }
    }
    else
    {
      SpritePart part = screen.SpriteTable.parts[data.partIds[stepPattern[this.state][this.frameCount]]];
      if ((!this.turning) && (data.offsetY[0] + part.sizeY < -10) && (part.sizeY > 0))
      {
        this.turning = true;
        this.bobDirection = 1;
      }
      Graphics.drawImageAnchored(tabNotFocusImage[(this.turning ? 0 : 1)], this.posX * Stage.uiScale, (this.posY - 1) * Stage.uiScale, 3);
      Bitmap bitmap = screen.SpriteTable.get((int)part.imageIndex).image;
      int srcX = part.offsetX * Stage.uiScale;
      int srcY = part.offsetY * Stage.uiScale;
      int srcWidth = part.sizeX * Stage.uiScale;
      int srcHeight = part.sizeY * Stage.uiScale;
      // mirrored sprites are shifted back by their width and doubled offset
      int drawX = this.posX * Stage.uiScale + data.offsetX[stepPattern[this.state][this.frameCount]] * Stage.uiScale - (this.defaultState == DEFAULT_MODE ? (data.offsetX[stepPattern[this.state][this.frameCount]] * CanvasAvatar.scale << 1) + part.sizeX * CanvasAvatar.scale : 0);
      
      int drawY = (this.posY + this.bobOffset) * Stage.uiScale;
      Graphics.drawImageRegion(bitmap, srcX, srcY, srcWidth, srcHeight, this.defaultState, drawX, drawY + data.offsetY[stepPattern[this.state][this.frameCount]] * Stage.uiScale, 0);
    }
  }
  
  @Override
  public final void update()
  {
    // The frame counter only moves on ticks divisible by 3 - speedLevel.
    if (CanvasAvatar.frameCounter % (3 - this.speedLevel) == 0) {
      this.frameCount += 1;
    }
    int i = CanvasAvatar.frameCounter;
    // Bobbing only happens while walking, while turning, and while posY equals anchorY, meaning
    // the current walk has no vertical displacement.
    if ((this.state == 1) && (this.posY == this.anchorY) && (this.turning))
    {
      if (this.bobDirection == 1)
      {
        this.bobOffset += 1;
        if (this.bobOffset > 3) {
          this.bobDirection = -1;
        }
      }
      else
      {
        this.bobOffset -= 1;
        if (this.bobOffset < -3) {
          this.bobDirection = 1;
        }
      }
    }
    // Wraps at 12, the length of each stepPattern row.
    if (this.frameCount >= 12) {
      this.frameCount = 0;
    }
    // remember a point near the target once it has moved far enough
    if ((this.lastTargetX != this.target2.posX) || (this.lastTargetY != this.target2.posY)) {
      if (GameUtil.distance(this.lastTargetX, this.lastTargetY, this.target2.posX, this.target2.posY) > 40)
      {
        // The offset is 10 to 29 units, negated when the followed character's defaultState is 0.
        // For example, a character at x 100 with state 0 and a roll of 5 gives a waypoint at x 85.
        int j = GameUtil.randomBelow(20) + 10;
        if (this.target2.defaultState == 0) {
          j = -(GameUtil.randomBelow(20) + 10);
        }
        this.waypoints.addElement(new Point3(this.target2.posX + j, this.target2.posY));
        this.lastTargetX = (this.target2.posX + j);
        this.lastTargetY = this.target2.posY;
      }
    }
    // Idle branch: counts down waitTicks, then starts a walk once it reaches zero.
    if (this.state != 1) {
      if (this.waitTicks > 0)
      {
        if (this.frameCount == 0)
        {
          // Only a roll of exactly 2 out of randomBelow(2 * speedLevel + 3) keeps state 2 and
          // picks a random facing; every other roll becomes state 0.
          this.state = ((byte)GameUtil.randomBelow((this.speedLevel << 1) + 3));
          if (this.state != 2) {
            this.state = 0;
          } else {
            this.defaultState = ((byte)GameUtil.randomPick(0, DEFAULT_MODE));
          }
          if (this.turning) {
            this.state = 2;
          }
        }
        this.waitTicks -= 1;
        // Falling more than 35 units behind ends the wait, so the next update starts a walk at
        // speed 4.
        if (GameUtil.distance(this.posX, this.posY, this.target2.posX, this.target2.posY) > 35)
        {
          super.reset();
          this.waitTicks = 0;
          this.moveSpeed = 4;
        }
      }
      else
      {
        // Facing is 0 when the destination lies to the right, DEFAULT_MODE otherwise.
        pickWanderPoint();
        if (this.target.x > this.posX) {
          this.defaultState = 0;
        } else {
          this.defaultState = DEFAULT_MODE;
        }
        computeHeading();
        this.state = 1;
      }
    } else {
      moveToward();
    }
  }
  
  @Override
  public final void pickTarget()
  {
    pickWanderPoint();
  }
  
  @Override
  public final void moveToward()
  {
    // Speed is scaled by the followed character's maxLevel as a percentage, is full at 70 or more,
    // and is at least 1. For example, moveSpeed 4 at maxLevel 30 gives 120 / 100 = 1.
    int i = this.moveSpeed * this.target2.maxLevel / 100;
    if (this.target2.maxLevel >= 70) {
      i = this.moveSpeed;
    }
    if (i <= 0) {
      i = 1;
    }
    // fixed-point trigonometry scaled by 1024
    int j = this.stepCount * GameUtil.cos(GameUtil.normalizeAngle(this.angle)) >> 10;
    // The x step is multiplied after the shift and y before, so the offset is roughly stepCount
    // times speed along the heading. For example, cos 1024, stepCount 3 and speed 2 give 3 * 2 =
    // 6.
    j *= i;
    int k = -i * (this.stepCount * GameUtil.sin(GameUtil.normalizeAngle(this.angle))) >> 10;
    // The position is recomputed from the anchor each step rather than accumulated.
    this.posX = (j + this.anchorX);
    this.posY = (k + this.anchorY);
    int i1 = GameUtil.distance(this.anchorX, this.anchorY, this.posX, this.posY);
    this.stepCount += 1;
    // Passing targetDistance from the anchor ends the walk through this class's reset.
    if (i1 > this.targetDistance) {
      reset();
    }
  }
  
  @Override
  public final void pickWanderPoint()
  {
    if (this.waypoints.size() > 0)
    {
      Point3 point = (Point3)this.waypoints.elementAt(0);
      this.target.x = point.x;
      this.target.y = point.y;
      this.waypoints.removeElementAt(0);
    }
    else
    {
      // Without waypoints, target.x is nudged by randomBelow(20) - 10 only if the result stays
      // within 35 units of the player's x. For example, x 100, nudge 5 and player x 120 give 105.
      // y is set to the current row, so the walk is horizontal.
      int i = GameUtil.randomBelow(20) - 10;
      int j = GameUtil.abs(this.target.x + i - GameMidlet.gameData.posX) >= 35 ? 0 : i;
      Point3 point = this.target;
      point.x = (j + point.x);
      this.target.y = this.posY;
    }
    // x and y are clamped separately; 24 units per map tile.
    if (this.target.x < 0) {
      this.target.x = 5;
    } else if (this.target.x > screen.Board.mapWidth * 24) {
      this.target.x = (screen.Board.mapWidth * 24 - 5);
    }
    if (this.target.y < 0) {
      this.target.y = 5;
    } else if (this.target.y > screen.Board.mapHeight * 24 - 24) {
      this.target.y = (screen.Board.mapHeight * 24 - 30);
    }
  }
  
  @Override
  public final void reset()
  {
    super.reset();
    this.waitTicks = (50 + GameUtil.randomBelow(100));
    // Queued waypoints skip the wait and start walking at once, at speed speedLevel + 2 from step
    // 1.
    if (this.waypoints.size() > 0)
    {
      pickWanderPoint();
      if (this.target.x > this.posX) {
        this.defaultState = 0;
      } else {
        this.defaultState = DEFAULT_MODE;
      }
      computeHeading();
      this.state = 1;
      this.waitTicks = 0;
      this.stepCount = 1;
      this.moveSpeed = (this.speedLevel + 2);
    }
    else
    {
      // Otherwise the next walk speed is 1 plus randomBelow(speedLevel).
      this.moveSpeed = (1 + GameUtil.randomBelow(this.speedLevel));
    }
  }
}
