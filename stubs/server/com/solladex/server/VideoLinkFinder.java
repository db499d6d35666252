/*
 * Stand-in for the app's backend server: part of the small replacement server (AppServer) used by
 * tests and local runs. Not the real backend.
 */
package com.solladex.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The work behind apps/mark/parseVideo: fetches a share link and finds the first video it points to
 * (the link itself when it answers with a video type, else the first {@code <video src>},
 * {@code <source src>} or {@code og:video} meta of the page), resolved against the page's address.
 */
class VideoLinkFinder {

    /** Thrown with a user-facing message when the link cannot be used. */
    static class ParseException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ParseException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_REDIRECTS = 5;
    private static final int MAX_PAGE_BYTES = 2 * 1024 * 1024;

    /** The first http(s) link in a shared text (share texts often wrap the link in words). */
    private static final Pattern LINK = Pattern.compile(
            "https?://[^\\s\"'<>，。！？、；：（）【】“”]+", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile(
            "<(video|source|meta)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");
    private static final Pattern CHARSET = Pattern.compile(
            "charset\\s*=\\s*\"?([-a-zA-Z0-9_]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|amp|quot|apos|lt|gt);");

    /** The link found in {@code text}, or a ParseException when there is no http(s) link. */
    static URL linkIn(String text) throws ParseException {
        Matcher m = LINK.matcher(text == null ? "" : text);
        if (!m.find()) {
            throw new ParseException(400, "链接无效，请粘贴以 http 或 https 开头的分享链接");
        }
        try {
            return new URL(m.group());
        } catch (MalformedURLException e) {
            throw new ParseException(400, "链接无效，请粘贴以 http 或 https 开头的分享链接");
        }
    }

    /** Fetches the link in {@code text} and returns the absolute address of its first video. */
    static String findVideo(String text) throws ParseException {
        URL url = linkIn(text);
        HttpURLConnection conn = null;
        try {
            for (int hop = 0; ; hop++) {
                conn = (HttpURLConnection) url.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36");
                int status = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    if (hop >= MAX_REDIRECTS) {
                        throw new ParseException(400, "链接跳转次数过多");
                    }
                    URL next = new URL(url, location);
                    if (!isHttp(next)) {
                        throw new ParseException(400, "链接无效，请粘贴以 http 或 https 开头的分享链接");
                    }
                    conn.disconnect();
                    url = next;
                    continue;
                }
                if (status < 200 || status >= 300) {
                    throw new ParseException(400, "链接无法访问（HTTP " + status + "）");
                }
                break;
            }
            String type = conn.getContentType() == null ? "" : conn.getContentType().toLowerCase(Locale.ROOT);
            if (type.startsWith("video/")) {
                return url.toString();
            }
            String page = readText(conn, type);
            String src = firstVideoIn(page);
            if (src == null) {
                throw new ParseException(404, "未找到视频");
            }
            URL video = new URL(url, src);
            if (!isHttp(video)) {
                throw new ParseException(404, "未找到视频");
            }
            return video.toString();
        } catch (MalformedURLException e) {
            throw new ParseException(404, "未找到视频");
        } catch (IOException e) {
            throw new ParseException(400, "链接无法访问");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The src/content of the first video-bearing tag in document order, entities decoded, or null.
     */
    static String firstVideoIn(String html) {
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            String name = tag.group(1).toLowerCase(Locale.ROOT);
            String attrs = tag.group(2);
            String value = null;
            if (name.equals("video")) {
                value = attr(attrs, "src");
            } else if (name.equals("source")) {
                String type = attr(attrs, "type");
                if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("audio/")) {
                    value = attr(attrs, "src");
                }
            } else {
                String prop = attr(attrs, "property");
                if (prop == null) {
                    prop = attr(attrs, "name");
                }
                if (prop != null) {
                    prop = prop.trim().toLowerCase(Locale.ROOT);
                    if (prop.equals("og:video") || prop.equals("og:video:url")
                            || prop.equals("og:video:secure_url")) {
                        value = attr(attrs, "content");
                    }
                }
            }
            if (value != null) {
                value = value.trim();
                String lower = value.toLowerCase(Locale.ROOT);
                if (!value.isEmpty() && !lower.startsWith("data:") && !lower.startsWith("blob:")
                        && !lower.startsWith("javascript:")) {
                    return value;
                }
            }
        }
        return null;
    }

    private static String attr(String attrs, String wanted) {
        Matcher m = ATTR.matcher(attrs);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(wanted)) {
                String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
                return decodeEntities(v);
            }
        }
        return null;
    }

    private static String decodeEntities(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            } else if (e.startsWith("#")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("lt")) {
                r = "<";
            } else {
                r = ">";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static boolean isHttp(URL url) {
        String p = url.getProtocol().toLowerCase(Locale.ROOT);
        return p.equals("http") || p.equals("https");
    }

    private static String readText(HttpURLConnection conn, String contentType) throws IOException {
        Charset charset = Charset.forName("UTF-8");
        Matcher m = CHARSET.matcher(contentType);
        if (m.find()) {
            try {
                charset = Charset.forName(m.group(1));
            } catch (RuntimeException ignored) {
                // unknown charset: keep UTF-8
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while (out.size() < MAX_PAGE_BYTES && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }
}
