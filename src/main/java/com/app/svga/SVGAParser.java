/*
 * Inflates the whole input into memory and walks it with Proto, a cursor over tags, varints,
 * little-endian floats and length-delimited sub-messages. parseMovie reads the top-level fields
 * and passes each sprite message to parseSprite. A tag packs the field number above three
 * wire-type bits: (2 << 3 | 2) is field 2 as a length-delimited block, and (1 << 3 | 5) is field 1
 * as a 32-bit value. Unknown fields are skipped, and any read error becomes a null result from
 * decode.
 */
package com.app.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * Reads SVGA 2.x animations (a zlib-deflated MovieEntity protobuf) from a file or an asset: the view
 * box, frame rate, frame count, the bitmap layers and, per sprite, each frame's alpha, layout and
 * transform. Vector shapes and audio are not read.
 */
public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        // Only the application context is kept, and only its assets are used.
        this.context = context.getApplicationContext();
    }

    /** Decodes a file path ("/..." or "file://...") or an asset name; null when it cannot be read. */
    public SVGAVideo decode(String source) {
        try (InputStream in = source.startsWith("/") || source.startsWith("file://")
                ? new FileInputStream(source.replaceFirst("^file://", "")) : context.getAssets().open(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The input must be zlib-deflated; plain data fails here and ends as null.
            try (InputStream inflated = new InflaterInputStream(in)) {
                while ((n = inflated.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            return parseMovie(new Proto(data, 0, data.length));
        } catch (Exception e) {
            com.app.util.MLog.e("svga", "decode " + source + ": " + e);
            return null;
        }
    }

    private SVGAVideo parseMovie(Proto p) {
        SVGAVideo video = new SVGAVideo();
        while (p.more()) {
            int tag = p.tag();
            if (tag == (2 << 3 | 2)) {
                Proto params = p.sub();
                while (params.more()) {
                    int t = params.tag();
                    // Within field 2, fields 1 and 2 are float width and height, and fields 3 and
                    // 4 are varint fps and frame count.
                    if (t == (1 << 3 | 5)) video.width = params.f32();
                    else if (t == (2 << 3 | 5)) video.height = params.f32();
                    else if (t == (3 << 3)) video.fps = (int) params.varint();
                    else if (t == (4 << 3)) video.frames = (int) params.varint();
                    else params.skip(t);
                }
            } else if (tag == (3 << 3 | 2)) {
                Proto entry = p.sub();
                String key = null;
                Bitmap bitmap = null;
                while (entry.more()) {
                    int t = entry.tag();
                    if (t == (1 << 3 | 2)) key = entry.string();
                    else if (t == (2 << 3 | 2)) {
                        int len = (int) entry.varint();
                        // Decodes the image bytes directly from the shared buffer, then advances
                        // past them whether or not decoding succeeded.
                        bitmap = BitmapFactory.decodeByteArray(entry.b, entry.p, len);
                        entry.p += len;
                    } else entry.skip(t);
                }
                // An entry without a key, or whose bytes did not decode to a bitmap, is dropped;
                // sprites using that key then draw nothing.
                if (key != null && bitmap != null) video.images.put(key, bitmap);
            } else if (tag == (4 << 3 | 2)) {
                video.sprites.add(parseSprite(p.sub()));
            } else {
                p.skip(tag);
            }
        }
        // Rejecting zero frames or a zero size protects the view's frame range and its divisions
        // by width and height.
        return video.frames > 0 && video.width > 0 && video.height > 0 ? video : null;
    }

    private Sprite parseSprite(Proto p) {
        Sprite sprite = new Sprite();
        while (p.more()) {
            int tag = p.tag();
            if (tag == (1 << 3 | 2)) sprite.imageKey = p.string();
            else if (tag == (2 << 3 | 2)) {
                Proto f = p.sub();
                Frame frame = new Frame();
                while (f.more()) {
                    int t = f.tag();
                    if (t == (1 << 3 | 5)) frame.alpha = f.f32();
                    else if (t == (2 << 3 | 2) || t == (3 << 3 | 2)) {
                        float[] target = t == (2 << 3 | 2) ? frame.layout : frame.transform;
                        // The transform defaults to identity for frames that carry none. A
                        // transform message that is present starts from zeros instead, so an
                        // omitted field reads as 0.
                        if (target == frame.transform) Arrays.fill(target, 0);
                        Proto values = f.sub();
                        while (values.more()) {
                            int v = values.tag();
                            // Field n of a layout or transform message fills index n − 1. Layout
                            // fields 1–4 give x, y, width, height; transform fields 1–6 give a, b,
                            // c, d, tx, ty.
                            int index = (v >> 3) - 1;
                            if ((v & 7) == 5 && index < target.length) target[index] = values.f32();
                            else values.skip(v);
                        }
                    } else f.skip(t);
                }
                // Frames are stored in message order, and that position is the frame index the
                // view draws.
                sprite.frames.add(frame);
            } else p.skip(tag);
        }
        return sprite;
    }

    /** A decoded animation. */
    public static class SVGAVideo {
        public float width, height;
        /**
         * fps stays 20 when the file does not set it; frames stays 0 and makes the video rejected.
         */
        public int fps = 20, frames;
        public final Map<String, Bitmap> images = new HashMap<>();
        public final List<Sprite> sprites = new ArrayList<>();
    }

    /** One bitmap layer and its frames. */
    public static class Sprite {
        public String imageKey;
        public final List<Frame> frames = new ArrayList<>();
    }

    /** Alpha, layout {x, y, width, height} and affine transform {a, b, c, d, tx, ty} of a layer. */
    public static class Frame {
        public float alpha;
        public final float[] layout = new float[4];
        public final float[] transform = {1, 0, 0, 1, 0, 0};
    }

    /** Minimal protobuf wire-format reader. */
    private static final class Proto {
        /**
         * All readers of one animation share this array; each owns only the range from p up to
         * end.
         */
        final byte[] b;
        int p;
        final int end;

        Proto(byte[] b, int offset, int length) {
            this.b = b;
            this.p = offset;
            this.end = offset + length;
        }

        boolean more() {
            return p < end;
        }

        int tag() {
            return (int) varint();
        }

        /**
         * Base-128 little-endian: each byte adds its low 7 bits at the next shift, and a byte with
         * the high bit clear (non-negative as a Java byte) ends the value. For example, 0x81 0x01
         * gives 1 + (1 << 7) = 129.
         */
        long varint() {
            long result = 0;
            for (int shift = 0; ; shift += 7) {
                byte v = b[p++];
                result |= (long) (v & 0x7f) << shift;
                if (v >= 0) return result;
            }
        }

        float f32() {
            // Four little-endian bytes read as IEEE float bits.
            int v = (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
            p += 4;
            return Float.intBitsToFloat(v);
        }

        /**
         * Returns a reader over the next len bytes and moves this reader past them, so the parent
         * resumes after the sub-message whatever the child reads.
         */
        Proto sub() {
            int len = (int) varint();
            Proto sub = new Proto(b, p, len);
            p += len;
            return sub;
        }

        String string() {
            int len = (int) varint();
            String s = new String(b, p, len, java.nio.charset.StandardCharsets.UTF_8);
            p += len;
            return s;
        }

        void skip(int tag) {
            switch (tag & 7) {
                case 0: varint(); break;
                case 1: p += 8; break;
                case 2: { int len = (int) varint(); p += len; break; } // the length first: "p +=" would read p before it
                case 5: p += 4; break;
                // Wire types 3 and 4, and any other unknown type, end here; decode turns the
                // exception into null.
                default: throw new IllegalStateException("wire type " + (tag & 7));
            }
        }
    }
}
