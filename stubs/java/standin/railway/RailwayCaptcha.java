/** Stand-in for the railway site's captcha: a small generated PNG and the check of the answer. */
package standin.railway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * One captcha that the site handed out, of one of two kinds.
 * <p>
 * Click kind (the default rule): a 293 x 190 image. Its top band, {@link #OFF_Y} pixels high, shows a sample
 * of one colour; below it are 8 tiles, 2 rows of 4, each a shape in some colour. Tile (row r, column c) covers
 * x from 5 + 72c to 72 + 72c and y from 5 + 78r to 77 + 78r, measured from the top of the area below the band.
 * The answer is "x1,y1,x2,y2,..." in those pixels: one point on each tile of the sample's colour and on no other.
 * <p>
 * Code kind: a 4-digit code drawn in a 120 x 40 image; the answer is the digits.
 */
public class RailwayCaptcha {

    /** Height of the top band of the click kind, above the tiles. */
    public static final int OFF_Y = 30;

    private static final int CLICK_WIDTH = 293;
    private static final int CLICK_HEIGHT = 190;
    private static final int TILE_LEFT = 5;
    private static final int TILE_TOP = 5;
    private static final int TILE_STEP_X = 72;
    private static final int TILE_STEP_Y = 78;
    private static final int TILE_WIDTH = 67;
    private static final int TILE_HEIGHT = 72;
    /** Pixels around a tile that still count as a tap on it. */
    private static final int SLACK = 3;

    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA};

    /** 5 x 7 digit glyphs, one row per string. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

    private final boolean clickKind;
    private final String code;
    private final Set<Integer> targetTiles;
    private final String image;

    private RailwayCaptcha(boolean clickKind, String code, Set<Integer> targetTiles, String image) {
        this.clickKind = clickKind;
        this.code = code;
        this.targetTiles = targetTiles;
        this.image = image;
    }

    /** A new captcha of the click kind (clickKind) or the code kind. */
    public static RailwayCaptcha create(boolean clickKind, Random random) {
        return clickKind ? createClick(random) : createCode(random);
    }

    /** The image as "data:image/png;base64,...". */
    public String image() {
        return image;
    }

    /** Whether the answer solves this captcha. */
    public boolean check(String answer) {
        if (answer == null) {
            return false;
        }
        if (!clickKind) {
            return code.equals(answer.trim());
        }
        String[] parts = answer.trim().split(",");
        if (parts.length < 2 || parts.length % 2 != 0) {
            return false;
        }
        Set<Integer> hit = new HashSet<Integer>();
        for (int i = 0; i < parts.length; i += 2) {
            int x;
            int y;
            try {
                x = Integer.parseInt(parts[i].trim());
                y = Integer.parseInt(parts[i + 1].trim());
            } catch (NumberFormatException e) {
                return false;
            }
            int tile = tileAt(x, y);
            if (tile < 0 || !targetTiles.contains(tile)) {
                return false;
            }
            hit.add(tile);
        }
        return hit.equals(targetTiles);
    }

    private static int tileAt(int x, int y) {
        for (int tile = 0; tile < 8; tile++) {
            int left = TILE_LEFT + (tile % 4) * TILE_STEP_X;
            int top = TILE_TOP + (tile / 4) * TILE_STEP_Y;
            if (x >= left - SLACK && x <= left + TILE_WIDTH + SLACK && y >= top - SLACK && y <= top + TILE_HEIGHT + SLACK) {
                return tile;
            }
        }
        return -1;
    }

    private static RailwayCaptcha createClick(Random random) {
        int[] pixels = new int[CLICK_WIDTH * CLICK_HEIGHT];
        fill(pixels, CLICK_WIDTH, 0, 0, CLICK_WIDTH, CLICK_HEIGHT, 0xFFFFFF);
        fill(pixels, CLICK_WIDTH, 0, 0, CLICK_WIDTH, OFF_Y, 0xEEEEEE);
        int target = random.nextInt(COLOURS.length);
        // the sample: a bar of the colour to click, framed
        fill(pixels, CLICK_WIDTH, 110, 6, 74, 18, 0x555555);
        fill(pixels, CLICK_WIDTH, 112, 8, 70, 14, COLOURS[target]);
        int count = 1 + random.nextInt(3);
        Set<Integer> targets = new HashSet<Integer>();
        while (targets.size() < count) {
            targets.add(random.nextInt(8));
        }
        for (int tile = 0; tile < 8; tile++) {
            int colour;
            if (targets.contains(tile)) {
                colour = COLOURS[target];
            } else {
                int other = random.nextInt(COLOURS.length - 1);
                colour = COLOURS[other >= target ? other + 1 : other];
            }
            int left = TILE_LEFT + (tile % 4) * TILE_STEP_X;
            int top = OFF_Y + TILE_TOP + (tile / 4) * TILE_STEP_Y;
            fill(pixels, CLICK_WIDTH, left, top, TILE_WIDTH, TILE_HEIGHT, 0xF5F5F5);
            drawShape(pixels, CLICK_WIDTH, left, top, random.nextInt(4), colour);
        }
        return new RailwayCaptcha(true, "", targets, dataUrl(png(pixels, CLICK_WIDTH, CLICK_HEIGHT)));
    }

    private static RailwayCaptcha createCode(Random random) {
        int width = 120;
        int height = 40;
        int[] pixels = new int[width * height];
        fill(pixels, width, 0, 0, width, height, 0xF0F4F8);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int digit = random.nextInt(10);
            code.append(digit);
            int colour = COLOURS[random.nextInt(COLOURS.length)];
            int left = 10 + i * 27 + random.nextInt(4);
            int top = 4 + random.nextInt(6);
            String[] glyph = DIGITS[digit];
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph[row].charAt(col) == '1') {
                        fill(pixels, width, left + col * 4, top + row * 4, 4, 4, colour);
                    }
                }
            }
        }
        for (int i = 0; i < 120; i++) {
            pixels[random.nextInt(pixels.length)] = 0x888888;
        }
        return new RailwayCaptcha(false, code.toString(), new HashSet<Integer>(), dataUrl(png(pixels, width, height)));
    }

    /** Draws shape 0 circle, 1 square, 2 triangle or 3 diamond in the tile at (left, top). */
    private static void drawShape(int[] pixels, int width, int left, int top, int shape, int colour) {
        int cx = left + TILE_WIDTH / 2;
        int cy = top + TILE_HEIGHT / 2;
        int r = 24;
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                int dx = x - cx;
                int dy = y - cy;
                boolean in;
                if (shape == 0) {
                    in = dx * dx + dy * dy <= r * r;
                } else if (shape == 1) {
                    in = Math.abs(dx) <= r - 4 && Math.abs(dy) <= r - 4;
                } else if (shape == 2) {
                    in = dy >= -r && dy <= r && Math.abs(dx) * 2 <= dy + r;
                } else {
                    in = Math.abs(dx) + Math.abs(dy) <= r;
                }
                if (in) {
                    pixels[y * width + x] = colour;
                }
            }
        }
    }

    private static void fill(int[] pixels, int width, int left, int top, int w, int h, int colour) {
        int height = pixels.length / width;
        for (int y = Math.max(0, top); y < Math.min(height, top + h); y++) {
            for (int x = Math.max(0, left); x < Math.min(width, left + w); x++) {
                pixels[y * width + x] = colour;
            }
        }
    }

    private static String dataUrl(byte[] png) {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
    }

    /** The pixels (0xRRGGBB) as an 8-bit RGB PNG. */
    private static byte[] png(int[] pixels, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    int p = pixels[y * width + x];
                    raw.write((p >> 16) & 0xFF);
                    raw.write((p >> 8) & 0xFF);
                    raw.write(p & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                packed.write(buffer, 0, n);
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
    }

}
