/*
 * Builds ffmpeg argument arrays for the video and picture tools; nothing here runs ffmpeg. Most
 * methods join fixed argument lists through cmd, which prepends "ffmpeg -y" and flattens them, and
 * they reuse the X264 and AAC encoder lists. The frame-based tools convert a view Rect to source
 * pixels with toSource before writing a crop or delogo filter. Only concatFitted touches files: it
 * reads the concat list, asks MediaMetadataRetriever or BitmapFactory for the first file's size
 * and for each video's sound, and builds one filter_complex graph from that.
 */
package com.solladex.app.util;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ffmpeg command lines of the tools. Each result is a whole argument array, beginning with
 * "ffmpeg" and overwriting its output ("-y"), for RxFFmpegInvoke.runCommandRxJava.
 *
 * The Rect arguments are a frame drawn over the shown picture, in view pixels; radioW/radioH are
 * the shown size divided by the source size, so source pixels = view pixels / radio.
 */
public class CmdUtil {

    /** H.264 in yuv420p, which every player reads. */
    private static final List<String> X264 =
            Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-crf", "23", "-pix_fmt", "yuv420p");
    /**
     * AAC at 128 kbit/s, shared by every tool that re-encodes sound.
     */
    private static final List<String> AAC = Arrays.asList("-c:a", "aac", "-b:a", "128k");

    /**
     * Smaller file: the long side at most 720 (kept when smaller), H.264 at crf 28, AAC at 64k.
     */
    public static String[] compressVideo(String in, String out) {
        // The scale factor is min(1, 720/long side), e.g. 1920x1080 gives 0.375 and 720x405, which
        // is rounded down to even as 720x404; a 640x360 input is kept as it is.
        return cmd("-i", in,
                "-vf", "scale='trunc(min(1,720/max(iw,ih))*iw/2)*2':'trunc(min(1,720/max(iw,ih))*ih/2)*2'",
                "-c:v", "libx264", "-preset", "veryfast", "-crf", "28", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "64k",
                out);
    }

    /**
     * Joins the videos of a concat list ("file '&lt;path&gt;'" lines) in its order, with their
     * sound (a part without sound is silent for its length), into one video of the first one's
     * size: each part fitted (letterboxed) into it, 25 fps H.264 and AAC.
     */
    public static String[] concatPathVideo(String listFile, String out) {
        return concatFitted(listFile, out, true);
    }

    /**
     * A slideshow from a concat list of images with their "duration" lines: 25 fps H.264, every
     * image fitted (letterboxed) into the size of the first one.
     */
    public static String[] concatImage2Video(String listFile, String out) {
        return concatFitted(listFile, out, false);
    }

    /**
     * "视频拼接" of one clip: the clip spliced side by side with itself (twice as wide), sound once.
     */
    public static String[] complexVideo(String in, String out) {
        // split duplicates the picture and hstack lays the two copies side by side; the scale
        // keeps width and height even for yuv420p. The "?" in "0:a?" maps sound only when there is
        // some.
        return cmd(list("-i", in,
                "-filter_complex", "[0:v]split[l][r];[l][r]hstack=inputs=2,scale=trunc(iw/2)*2:trunc(ih/2)*2[v]",
                "-map", "[v]", "-map", "0:a?"), X264, AAC, list(out));
    }

    /**
     * Burns a PNG (already at the video's size) over the whole video, from its top left corner.
     */
    public static String[] addVideoWaterMark(String video, String overlayPng, String out) {
        // The "?" in "0:a?" keeps a video without sound from failing the map.
        return cmd(list("-i", video, "-i", overlayPng,
                "-filter_complex", "[0:v][1:v]overlay=0:0[v]",
                "-map", "[v]", "-map", "0:a?"), X264, AAC, list(out));
    }

    /**
     * Blurs away the framed logo with ffmpeg's delogo filter.
     */
    public static String[] videoDelogo(String in, String out, Rect rect, float radioW, float radioH) {
        return cmd(list("-i", in, "-vf", delogoFilter(rect, radioW, radioH)), X264, AAC, list(out));
    }

    /**
     * delogo on a single picture; the output format follows out's extension (e.g. .jpg).
     */
    public static String[] photoDelogo(String in, String out, Rect rect, float radioW, float radioH) {
        // "-frames:v 1 -update 1" writes one image to one file name instead of an image sequence;
        // "-q:v 2" asks for high quality.
        return cmd("-i", in, "-vf", delogoFilter(rect, radioW, radioH),
                "-frames:v", "1", "-update", "1", "-q:v", "2", out);
    }

    /**
     * Keeps only the framed area (even width and height, moved inside the picture when needed).
     */
    public static String[] cutSizeVideo(String in, String out, Rect rect, float radioW, float radioH) {
        int[] r = toSource(rect, radioW, radioH);
        // Rounded down to even and kept at least 2, e.g. a 101x57 frame becomes 100x56.
        int w = Math.max(2, r[2] / 2 * 2);
        int h = Math.max(2, r[3] / 2 * 2);
        // ffmpeg also caps the crop at the input's even size and pulls x and y back so the crop
        // ends inside the picture, e.g. x 700 with ow 100 on a 720 wide input becomes 620.
        String crop = "crop=w='min(" + w + ",trunc(iw/2)*2)':h='min(" + h + ",trunc(ih/2)*2)'"
                + ":x='min(" + r[0] + ",iw-ow)':y='min(" + r[1] + ",ih-oh)'";
        return cmd(list("-i", in, "-vf", crop), X264, AAC, list(out));
    }

    /**
     * Plays speed times as fast (0.5 = half speed): pictures by setpts, sound by atempo.
     */
    public static String[] speedVideo(String in, double speed, String out) {
        // String.valueOf of a double, e.g. 2.0 gives "2.0", so setpts=PTS/2.0 halves the
        // timestamps for double speed.
        String s = String.valueOf(speed);
        return cmd(list("-i", in, "-filter:v", "setpts=PTS/" + s, "-filter:a", "atempo=" + s), X264, AAC, list(out));
    }

    /** Left-right mirror. */
    public static String[] mirrorHorVideo(String in, String out) {
        return cmd(list("-i", in, "-vf", "hflip"), X264, AAC, list(out));
    }

    /** Upside-down mirror. */
    public static String[] mirrorVflipVideo(String in, String out) {
        return cmd(list("-i", in, "-vf", "vflip"), X264, AAC, list(out));
    }

    /**
     * Turns the picture with ffmpeg's transpose: 1 = 90° clockwise, 2 = 90° counter-clockwise.
     */
    public static String[] transposeVideo(String in, int dir, String out) {
        return cmd(list("-i", in, "-vf", "transpose=" + dir), X264, AAC, list(out));
    }

    /** Turns the picture by 180°. */
    public static String[] transposeVfilpVideo(String in, String out) {
        return cmd(list("-i", in, "-vf", "hflip,vflip"), X264, AAC, list(out));
    }

    /**
     * Rewrites the video into the container named by out's extension: mkv takes every stream as it
     * is; avi gets MPEG-4 video and MP3 sound; flv, mp4, m4v, mov get H.264 and AAC.
     */
    public static String[] changeFormat(String in, String out) {
        // The extension after the last dot is lower-cased with Locale.US, so neither case nor the
        // device locale changes the match; a name without a dot yields the whole name and falls to
        // the default case.
        String ext = out.substring(out.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "mkv":
                // Stream copy without re-encoding, of the first input's video and sound streams,
                // each optional.
                return cmd("-i", in, "-map", "0:v?", "-map", "0:a?", "-c", "copy", out);
            case "avi":
                return cmd("-i", in, "-c:v", "mpeg4", "-q:v", "3", "-c:a", "libmp3lame", "-q:a", "4", out);
            case "flv":
                // For flv the sound is AAC resampled to 44100 Hz at the encoder's default bitrate.
                return cmd(list("-i", in), X264, list("-c:a", "aac", "-ar", "44100", out));
            default:
                // "+faststart" moves the index to the front of the file, so playback can begin
                // before the whole file is read.
                return cmd(list("-i", in), X264, AAC, list("-movflags", "+faststart", out));
        }
    }

    /** The sound only, as MP3. */
    public static String[] getMp3(String in, String out) {
        // "-vn" drops the picture; "-q:a 2" picks a variable-bitrate quality level.
        return cmd("-i", in, "-vn", "-c:a", "libmp3lame", "-q:a", "2", out);
    }

    /** The picture only (no sound), copied as it is. */
    public static String[] getMp4(String in, String out) {
        // "-an" drops the sound; the encoded picture is copied unchanged, so the output container
        // must accept its codec.
        return cmd("-i", in, "-an", "-c:v", "copy", out);
    }

    /**
     * The part from startMs to endMs, re-encoded so both ends are exact.
     */
    public static String[] trimVideo(String in, long startMs, long endMs, String out) {
        // The length is at least 1 ms, so an end at or before the start still gives a valid "-t",
        // e.g. 2000 to 1500 gives "0.001".
        long length = Math.max(1, endMs - startMs);
        // "-ss" before "-i" seeks the input, and because the output is re-encoded the cut still
        // starts at that time.
        return cmd(list("-ss", seconds(Math.max(0, startMs)), "-i", in, "-t", seconds(length)),
                X264, AAC, list(out));
    }

    /**
     * An endlessly looping GIF at 10 fps, at most 480 pixels wide, with a palette made from the
     * video itself.
     */
    public static String[] videoToGif(String in, String out) {
        // split feeds the same frames to palettegen and paletteuse, so the palette is built from
        // this video; h=-1 keeps the aspect ratio, and "-loop 0" repeats the GIF forever.
        return cmd("-i", in,
                "-vf", "fps=10,scale=w='min(480,iw)':h=-1:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-loop", "0", out);
    }

    /**
     * delogo needs a 1 px margin inside the picture, so the picture is first grown by 2 px on each
     * side (the edge pixels repeated), the logo removed there, and the border cut off again: a
     * logo touching the edge of the picture can then be removed too.
     */
    private static String delogoFilter(Rect rect, float radioW, float radioH) {
        int[] r = toSource(rect, radioW, radioH);
        // Coordinates shift by the 2 px pad, e.g. a logo at x 0 becomes x 2, clear of the padded
        // edge.
        return "pad=iw+4:ih+4:2:2,fillborders=left=2:right=2:top=2:bottom=2:mode=smear,"
                + "delogo=x=" + (r[0] + 2) + ":y=" + (r[1] + 2) + ":w=" + r[2] + ":h=" + r[3]
                + ",crop=iw-4:ih-4:2:2";
    }

    /**
     * The frame in source pixels: {x, y, w, h}, x and y at least 0, w and h at least 1.
     */
    private static int[] toSource(Rect rect, float radioW, float radioH) {
        float rw = validRadio(radioW);
        float rh = validRadio(radioH);
        // Divides by the ratio, e.g. left 150 with radioW 0.5 gives source x 300; negative results
        // clamp to 0.
        int x = Math.max(0, Math.round(rect.left / rw));
        int y = Math.max(0, Math.round(rect.top / rh));
        int right = Math.round(rect.right / rw);
        int bottom = Math.round(rect.bottom / rh);
        // Width and height come from the rounded edges; a frame that rounds to zero size gets 1.
        return new int[]{x, y, Math.max(1, right - x), Math.max(1, bottom - y)};
    }

    /** A radio not yet known (0, infinite) counts as 1. */
    private static float validRadio(float radio) {
        // NaN also fails radio > 0, so it too counts as 1.
        return radio > 0 && !Float.isInfinite(radio) ? radio : 1f;
    }

    /**
     * Every file of a concat list ("file '&lt;path&gt;'" lines, an image followed by a "duration"
     * line shown for that long) as an input of its own, so that each gets its own decoder; each is
     * fitted (letterboxed) into the first one's size and they are joined in order by the concat
     * filter, videos with their sound: a video whose metadata tells of no sound gets silence of
     * its length in its place.
     */
    private static String[] concatFitted(String listFile, String out, boolean video) {
        List<String> inputs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // try-with-resources closes the reader on every path.
        try (BufferedReader reader = new BufferedReader(new FileReader(listFile))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("file ")) {
                    // Drops "file " and optional single quotes, e.g. "file '/a/b.mp4'" gives
                    // /a/b.mp4.
                    String path = line.substring(5).trim();
                    // A lone quote starts and ends with "'" but has length 1, so it is kept as it
                    // is.
                    if (path.startsWith("'") && path.endsWith("'") && path.length() >= 2) {
                        path = path.substring(1, path.length() - 1);
                    }
                    files.add(path);
                    inputs.addAll(list("-i", path));
                } else if (line.startsWith("duration ")) {
                    // Inserts "-loop 1 -t <d>" before the last "-i <path>" pair, so the duration
                    // applies to the image just read, which is looped for d seconds.
                    inputs.addAll(inputs.size() - 2, list("-loop", "1", "-t", line.substring(9).trim()));
                }
            }
        } catch (IOException e) {
            // no inputs: ffmpeg reports the error
        }
        // The first file sets the output size; an empty list reads "" and gets the 720x1280
        // default.
        int[] size = size(files.isEmpty() ? "" : files.get(0), video);
        // Made even for yuv420p, e.g. 1081 becomes 1080.
        int w = even(size[0]);
        int h = even(size[1]);
        // Each part is scaled down inside w x h keeping its aspect, padded to the centre, given
        // square pixels and 25 fps, so the concat filter receives matching streams.
        String fit = "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,"
                + "pad=" + w + ":" + h + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25";
        StringBuilder filter = new StringBuilder();
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            // Each input i gets its own labelled chain, e.g. "[0:v]...[v0];".
            filter.append('[').append(i).append(":v]").append(fit).append("[v").append(i).append("];");
            parts.append("[v").append(i).append(']');
            if (video) {
                String[] sound = metadata(files.get(i), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO,
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Only the exact "yes" counts as sound; null or any other value gets silence.
                if ("yes".equals(sound[0])) {
                    parts.append('[').append(i).append(":a]");
                } else {
                    // Silent stereo at 44100 Hz trimmed to the part's length, e.g. a 1500 ms clip
                    // gets "atrim=duration=1.500".
                    filter.append("anullsrc=r=44100:cl=stereo,atrim=duration=").append(seconds(millis(sound[1])))
                            .append("[a").append(i).append("];");
                    parts.append("[a").append(i).append(']');
                }
            }
        }
        // concat takes its inputs per segment, picture then sound, e.g.
        // "[v0][0:a][v1][a1]concat=n=2:a=1[v][a]"; images give picture only.
        filter.append(parts).append("concat=n=").append(files.size()).append(video ? ":a=1[v][a]" : "[v]");
        // AAC is listed for image slideshows too, where no sound is mapped, so it has nothing to
        // encode there.
        return cmd(inputs, list("-filter_complex", filter.toString(), "-map", "[v]"),
                video ? list("-map", "[a]") : list(), X264, AAC, list(out));
    }

    /**
     * Size of a video (from its metadata) or of an image; 720x1280 when it cannot be read.
     */
    private static int[] size(String path, boolean video) {
        if (video) {
            String[] size = metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            try {
                // Missing metadata is null, and parseInt rejects null with NumberFormatException
                // too, so it gets the default as well.
                return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])};
            } catch (NumberFormatException e) {
                return new int[]{720, 1280};
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, to fill outWidth and outHeight; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new int[]{options.outWidth, options.outHeight};
        }
        return new int[]{720, 1280};
    }

    /**
     * The system's metadata of a video for the given keys, in their order; null for each key
     * when the file cannot be read.
     */
    private static String[] metadata(String path, int... keys) {
        String[] values = new String[keys.length];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable path throws a RuntimeException here, which is caught below and leaves
            // every value null.
            retriever.setDataSource(path);
            for (int i = 0; i < keys.length; i++) {
                values[i] = retriever.extractMetadata(keys[i]);
            }
        } catch (RuntimeException e) {
            // not readable: no values
        } finally {
            try {
                // Releases the native retriever on every path.
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
        return values;
    }

    /** A metadata duration in milliseconds, at least 1 (0 would leave atrim without an end). */
    private static long millis(String duration) {
        try {
            return Math.max(1, Long.parseLong(duration));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int even(int n) {
        // Rounds down to even and is at least 2, e.g. 0 gives 2.
        return Math.max(2, n / 2 * 2);
    }

    /** Milliseconds as ffmpeg seconds, e.g. 1500 gives "1.500". */
    private static String seconds(long ms) {
        // The millisecond part is zero-padded, e.g. 5 ms gives "0.005"; Locale.US keeps the dot as
        // the separator.
        return String.format(Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    private static List<String> list(String... args) {
        return Arrays.asList(args);
    }

    private static String[] cmd(String... args) {
        return cmd(Arrays.asList(args));
    }

    @SafeVarargs
    private static String[] cmd(List<String>... parts) {
        List<String> all = new ArrayList<>();
        // Every command starts with "ffmpeg -y", so an existing output is overwritten without a
        // prompt.
        all.add("ffmpeg");
        all.add("-y");
        for (List<String> part : parts) {
            all.addAll(part);
        }
        // The parts are flattened into one array in the order they were passed.
        return all.toArray(new String[0]);
    }
}
