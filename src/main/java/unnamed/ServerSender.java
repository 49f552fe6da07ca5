package unnamed;

import java.io.IOException;
import java.util.Vector;

import com.TeaM.Avatar.DebugLog;

import screen.MovingPoint;

/**
 * Singleton packet builder. Each method starts a packet with an opcode, writes its payload to
 * this.packet.getOutput() and calls send(). Write failures are swallowed, so send() still runs
 * with whatever was written.
 */
public final class ServerSender extends PacketWriter
{
    private static ServerSender instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static ServerSender getInstance()
    {
        if (instance == null)
        {
            instance = new ServerSender();
        }
        return instance;
    }

    /**
     * Every packet started here carries TeamScreen.roomX and roomY as two bytes right after the
     * opcode and before any payload.
     */
    private void sendHeader(byte b1)
    {
        super.startPacket(b1);
        try
        {
            this.packet.getOutput().writeByte(TeamScreen.roomX);
            this.packet.getOutput().writeByte(TeamScreen.roomY);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    public final void sendFourBytes(byte b1, byte b2, byte b3, byte b4)
    {
        // Started with startPacket, so no room bytes come before the four payload bytes.
        startPacket((byte) 65);
        try
        {
            this.packet.getOutput().writeByte(b1);
            this.packet.getOutput().writeByte(b2);
            this.packet.getOutput().writeByte(b3);
            this.packet.getOutput().writeByte(b4);
        }
        catch (IOException e)
        {
        }
        send();
    }

    public final void sendByteStringMessage(byte b1, byte b2, String s)
    {
        startPacket((byte) 8);
        try
        {
            this.packet.getOutput().writeByte(b1);
            this.packet.getOutput().writeByte(b2);
            this.packet.getOutput().writeUTF(s);
        }
        catch (IOException e)
        {
        }
        send();
    }

    public final void sendByteArrayMessage(byte b1, byte b2, byte[] bs)
    {
        startPacket((byte) 21);
        try
        {
            this.packet.getOutput().writeByte(b1);
            this.packet.getOutput().writeByte(b2);
            // The length goes out as one byte, so only its low 8 bits reach the reader; a 300-byte
            // array is announced as 44.
            this.packet.getOutput().writeByte((byte) bs.length);
            for (int i = 0; i < bs.length; i++)
            {
                this.packet.getOutput().writeByte(bs[i]);
            }
        }
        catch (Exception e)
        {
        }
        send();
    }

    /**
     * Only the low 8 bits of each int are sent.
     */
    public final void sendTwoInts(int i, int j)
    {
        try
        {
            sendHeader((byte) 21);
            this.packet.getOutput().writeByte((byte) i);
            this.packet.getOutput().writeByte((byte) j);
        }
        catch (IOException e)
        {
        }
        send();
    }

    /**
     * Each element must be a Slot2. Its count is sent and then reset to zero, so an immediate
     * second call sends zeros. An empty vector sends the header alone.
     */
    public final void sendItemList(Vector vector)
    {
        sendHeader((byte) 21);
        try
        {
            if (vector.size() > 0)
            {
                for (int i = 0; i < vector.size(); i++)
                {
                    Slot2 slot = (Slot2) vector.elementAt(i);
                    this.packet.getOutput().writeByte((byte) slot.count);
                    slot.count = 0;
                }
            }
        }
        catch (IOException e)
        {
        }
        send();
    }

    public final void sendBoolean(boolean flag)
    {
        try
        {
            sendHeader((byte) 16);
            this.packet.getOutput().writeBoolean(flag);
        }
        catch (IOException e)
        {
        }
        send();
    }

    /**
     * Entries equal to -1 are dropped and no count is sent, so the reader only sees the used
     * indices.
     */
    public final void sendIndexList(int[] is)
    {
        try
        {
            sendHeader((byte) 67);
            for (int i = 0; i < is.length; i++)
            {
                if (is[i] != -1)
                {
                    this.packet.getOutput().writeByte((byte) is[i]);
                }
            }
        }
        catch (Exception e)
        {
        }
        send();
    }

    /**
     * Unlike sendIndexList, every entry is sent, including -1, followed by the tail byte.
     */
    public final void sendIndexListWithTail(int[] is, byte tail)
    {
        try
        {
            sendHeader((byte) 64);
            for (int i = 0; i < is.length; i++)
            {
                this.packet.getOutput().writeByte((byte) is[i]);
            }

            this.packet.getOutput().writeByte(tail);
        }
        catch (Exception e)
        {
        }
        send();
    }

    /**
     * Reads exactly points[0] to points[9]. Groups 1,1,2,0,3 then all zeros give v0 v1 -1 v2 -1
     * v4. A run that ends at index 9 gets no closing -1.
     */
    public final void sendCellList(MovingPoint[] points)
    {
        try
        {
            sendHeader((byte) 65);
            byte lastGroup = -1;
            for (int j = 0; j < 10; j++)
            {
                if (points[j].group != 0)
                {
                    // -1 separates runs of different groups
                    if (points[j].group != lastGroup && lastGroup != -1)
                    {
                        this.packet.getOutput().writeByte(-1);
                    }
                    lastGroup = points[j].group;
                    this.packet.getOutput().writeByte(points[j].pathIndex);
                }
                else
                {
                    if (lastGroup != -1)
                    {
                        this.packet.getOutput().writeByte(-1);
                        lastGroup = -1;
                    }
                }
            }

        }
        catch (Exception e1)
        {
        }
        send();
    }

    /**
     * The grid must be at least 8 by 8. Each active tile is sent as i * 8 + j (tile 2,5 gives 21),
     * and its flag is cleared so it is reported only once.
     */
    public final void sendFlaggedTiles(Mover[][] tiles)
    {
        try
        {
            sendHeader((byte) 64);
            for (int i = 0; i < 8; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    if (tiles[i][j].active)
                    {
                        tiles[i][j].active = false;
                        this.packet.getOutput().writeByte((byte) ((i << 3) + j));
                    }
                }

            }

        }
        catch (Exception e)
        {
        }
        send();
    }

    /**
     * No room bytes; the opcode alone is sent.
     */
    public final void sendOpSix()
    {
        startPacket((byte) 6);
        send();
    }

    public final void sendOpSevenWithValue(byte value)
    {
        startPacket((byte) 7);
        writeByte2((int) value);
        send();
    }

    public final void sendNameRequest(String s)
    {
        try
        {
            sendHeader((byte) 9);
            this.packet.getOutput().writeUTF(s);
        }
        catch (IOException e)
        {
        }
        send();
    }

    public final void sendOpTwentyEight()
    {
        startPacket((byte) 28);
        send();
    }

    public final void sendByteValue(byte value)
    {
        try
        {
            sendHeader((byte) 21);
            this.packet.getOutput().writeByte(value);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendStringRequest(String s)
    {
        try
        {
            sendHeader((byte) 18);
            this.packet.getOutput().writeUTF(s);
        }
        catch (IOException e)
        {
        }
        send();
    }

    public final void sendSmallInt(int i)
    {
        try
        {
            sendHeader((byte) 56);
            this.packet.getOutput().writeByte((byte) i);
        }
        catch (Exception e)
        {
        }
        send();
    }

    /**
     * The opcode -18 goes out as the byte 0xEE.
     */
    public final void requestFriendList()
    {
        DebugLog.log("requestFriendList");
        startPacket((byte) -18);
        send();
    }

    public final void sendInt(int i)
    {
        try
        {
            sendHeader((byte) 11);
            this.packet.getOutput().writeInt(i);
        }
        catch (IOException e)
        {
        }
        send();
    }

    /**
     * Sends the same bytes as sendOpFortyNineAlt.
     */
    public final void sendOpFortyNine()
    {
        try
        {
            sendHeader((byte) 49);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpFiftyThree()
    {
        try
        {
            sendHeader((byte) 53);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpSixtyThree()
    {
        try
        {
            sendHeader((byte) 63);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpFifteen()
    {
        try
        {
            sendHeader((byte) 15);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpTwenty()
    {
        try
        {
            sendHeader((byte) 20);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpFortyNineAlt()
    {
        try
        {
            sendHeader((byte) 49);
        }
        catch (Exception e)
        {
        }
        send();
    }

    public final void sendOpTwentyFour()
    {
        try
        {
            sendHeader((byte) 24);
        }
        catch (Exception e)
        {
        }
        send();
    }
}
