/*
 * Static helpers for the game: random numbers, integer trigonometry on whole degrees with 1024
 * standing for 1.0, integer distance, Android bitmap loading and scaling, and private-file reads
 * and writes. The sine table is filled at class load, but the cosine and tangent tables only in
 * the constructor, so cos and atan2Angle need a GameUtil constructed first. The file helpers and
 * loadAssetBitmap signal failure by returning null or doing nothing rather than throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class GameUtil {
    // ==================== Random ====================
    public static Random random = new Random();

    /**
     * Returns 0 to max - 1; max must be positive or Random.nextInt throws.
     */
    public static int randomBelow(int max) {
        return random.nextInt(max);
    }

    public static int randomPick(int a, int b) {
        return random.nextInt(2) != 0 ? b : a;
    }

    /**
     * Unlike randomBelow this can be negative, since nextInt() spans all ints and % keeps the
     * dividend's sign: the range is -(max - 1) to max - 1.
     */
    public static int nextRandom(int max) {
        return random.nextInt() % max;
    }

    // ==================== Math ====================
    private static int[] tanTable;
    private static short[] sinTable = new short[91];
    private static short[] cosTable;

    static {
        sinTable[1]=18; sinTable[2]=36; sinTable[3]=54; sinTable[4]=71; sinTable[5]=89;
        sinTable[6]=107; sinTable[7]=125; sinTable[8]=143; sinTable[9]=160; sinTable[10]=178;
        sinTable[11]=195; sinTable[12]=213; sinTable[13]=230; sinTable[14]=248; sinTable[15]=265;
        sinTable[16]=282; sinTable[17]=299; sinTable[18]=316; sinTable[19]=333; sinTable[20]=350;
        sinTable[21]=367; sinTable[22]=384; sinTable[23]=400; sinTable[24]=416; sinTable[25]=433;
        sinTable[26]=449; sinTable[27]=465; sinTable[28]=481; sinTable[29]=496; sinTable[30]=512;
        sinTable[31]=527; sinTable[32]=543; sinTable[33]=558; sinTable[34]=573; sinTable[35]=587;
        sinTable[36]=602; sinTable[37]=616; sinTable[38]=630; sinTable[39]=644; sinTable[40]=658;
        sinTable[41]=672; sinTable[42]=685; sinTable[43]=698; sinTable[44]=711; sinTable[45]=724;
        sinTable[46]=737; sinTable[47]=749; sinTable[48]=761; sinTable[49]=773; sinTable[50]=784;
        sinTable[51]=796; sinTable[52]=807; sinTable[53]=818; sinTable[54]=828; sinTable[55]=839;
        sinTable[56]=849; sinTable[57]=859; sinTable[58]=868; sinTable[59]=878; sinTable[60]=887;
        sinTable[61]=896; sinTable[62]=904; sinTable[63]=912; sinTable[64]=920; sinTable[65]=928;
        sinTable[66]=935; sinTable[67]=943; sinTable[68]=949; sinTable[69]=956; sinTable[70]=962;
        sinTable[71]=968; sinTable[72]=974; sinTable[73]=979; sinTable[74]=984; sinTable[75]=989;
        sinTable[76]=994; sinTable[77]=998; sinTable[78]=1002; sinTable[79]=1005; sinTable[80]=1008;
        sinTable[81]=1011; sinTable[82]=1014; sinTable[83]=1016; sinTable[84]=1018; sinTable[85]=1020;
        sinTable[86]=1022; sinTable[87]=1023; sinTable[88]=1023; sinTable[89]=1024; sinTable[90]=1024;
    }

    /**
     * cos of i is read from the sine entry for 90 - i, and tan is sine shifted left 10 bits over
     * cos, keeping the 1024 scale; entry 0 of the sine table is left at 0, so cos of 90 is 0 and
     * tan of 90 is stored as Integer.MAX_VALUE.
     */
    public GameUtil() {
        cosTable = new short[91];
        tanTable = new int[91];
        for (int i = 0; i <= 90; i++) {
            cosTable[i] = sinTable[90 - i];
            if (cosTable[i] == 0) tanTable[i] = Integer.MAX_VALUE;
            else tanTable[i] = (sinTable[i] << 10) / cosTable[i];
        }
    }

    // Fixed-point 10-bit: 0-1024 range
    public static final int sin(int angle) {
        if (angle >= 0 && angle < 90) return sinTable[angle];
        if (angle >= 90 && angle < 180) return sinTable[180 - angle];
        if (angle >= 180 && angle < 270) return -sinTable[angle - 180];
        return -sinTable[360 - angle];
    }

    /**
     * Same folding as sin, negated in the second and third quadrants; cos(300) reads entry 60
     * unchanged.
     */
    public static final int cos(int angle) {
        if (angle >= 0 && angle < 90) return cosTable[angle];
        if (angle >= 90 && angle < 180) return -cosTable[180 - angle];
        if (angle >= 180 && angle < 270) return -cosTable[angle - 180];
        return cosTable[360 - angle];
    }

    /**
     * Corrects by at most one turn, so only inputs from -360 to 719 come out in [0, 360).
     */
    public static final int normalizeAngle(int angle) {
        if (angle >= 360) angle -= 360;
        if (angle < 0) angle += 360;
        return angle;
    }

    /**
     * Finds the first tanTable entry at least |(b << 10) / a| and maps its index into a quadrant
     * by the signs: a < 0 with b >= 0 gives 180 - i, both negative gives 180 + i, b < 0 alone
     * gives 360 - i. With a = 0 the result is 90 for b > 0 and 270 otherwise.
     */
    public static final int atan2Angle(int a, int b) {
        int angle = 90;
        if (a != 0) {
            angle = Math.abs((b << 10) / a);
            int i = 0;
            while (true) {
                if (i > 90) { i = 0; break; }
                if (tanTable[i] >= angle) break;
                i++;
            }
            if (b >= 0 && a < 0) i = 180 - i;
            if (b < 0 && a < 0) i += 180;
            if (b < 0 && a >= 0) i = 360 - i;
            angle = i;
        } else if (b <= 0) {
            angle = 270;
        }
        return angle;
    }

    /**
     * Newton's method on dx*dx + dy*dy, starting from half the square and stopping once two
     * estimates differ by at most 1. Example: (0, 0) to (3, 4): 25 gives guesses 13, 6, 5, so the
     * result is 5; equal points return 0.
     */
    public static int distance(int a, int b, int c, int d) {
        int dx = a - c;
        int dy = b - d;
        int result = 0;
        int temp = dx * dx + dy * dy;
        if (temp > 0) {
            int n2 = (temp + 1) / 2;
            int n3 = n2;
            do {
                n2 = n3;
                n3 = n2 / 2 + temp / (n2 * 2);
            } while (Math.abs(n2 - n3) > 1);
            result = n3;
        }
        return result;
    }

    public static int abs(int x) {
        return x < 0 ? -x : x;
    }

    // ==================== Images ====================
    public static Bitmap cropBitmap(int x, int y, int w, int h, Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Both axes use the larger ratio, so the result keeps its aspect ratio and covers the target,
     * one side possibly larger. Example: 100x50 to 50x50 uses 1.0 and returns 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetW, int targetH) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleW = (float)targetW / w;
        float scaleH = (float)targetH / h;
        float scale = scaleW < scaleH ? scaleH : scaleW;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }

    /**
     * Logs the name and returns null when the asset cannot be opened or read; the stream is closed
     * in finally, and an error on close is ignored.
     */
    public static Bitmap loadAssetBitmap(String fileName) {
        AssetManager assets = GameMidlet.instance.getAssets();
        try {
            InputStream in = assets.open(fileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                try { in.close(); } catch (IOException ignored) {}
            }
        } catch (IOException ex) {
            DebugLog.log("ERROR LOAD IMAGE ASSET: " + fileName);
            return null;
        }
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeBitmapConcat(byte[] data1, byte[] data2) {
        byte[] combined = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, combined, 0, data1.length);
        System.arraycopy(data2, 0, combined, data1.length, data2.length);
        return BitmapFactory.decodeByteArray(combined, 0, combined.length);
    }

    // ==================== Misc ====================
    public static void updateHash() {
        // sums the hash codes of the current menu item labels
        screen.Message2.hash = 0;
        for (int i = 0; i < screen.FarmScreen.getInstance().menuItems.size(); i++) {
            MenuItem item = (MenuItem)screen.FarmScreen.getInstance().menuItems.elementAt(i);
            screen.Message2.hash = screen.Message2.hash + item.label.hashCode();
        }
    }

    private static int logLevel = 2;
    /**
     * Prints only when level equals logLevel exactly, not when it is higher or lower.
     */
    public static void log(int level, String message) {
        if (level == logLevel) {
            System.out.println(message);
        }
    }

    // ==================== File I/O ====================
    public static void writeFileString(String filename, String content, Activity activity) {
        try {
            writeFileBytes(filename, content.getBytes(), activity);
        } catch (Exception ex) {}
    }

    public static final void writeFileBytes(String filename, byte[] data, Activity activity) {
        try {
            FileOutputStream pref = activity.openFileOutput(filename, Activity.MODE_PRIVATE);
            try {
                pref.write(data);
            } finally {
                if (pref != null) pref.close();
            }
        } catch (Exception e) {}
    }

    /**
     * Reads the whole file in 1024-byte chunks; a missing file or any read error returns null.
     */
    public static final byte[] readFileBytes(String filename, Activity activity) {
        try {
            FileInputStream _file = activity.openFileInput(filename);
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = _file.read(buffer);
                    if (read == -1) break;
                    byteBuffer.write(buffer, 0, read);
                }
                byte[] result = byteBuffer.toByteArray();
                return result;
            } finally {
                if (_file != null) _file.close();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static String readFileString(String filename, Activity activity) {
        byte[] data = readFileBytes(filename, activity);
        try {
            if (data == null) return null;
            return new String(data);
        } catch (Exception e) {
            return new String(data);
        }
    }
}
