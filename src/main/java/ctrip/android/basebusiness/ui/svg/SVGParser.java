/*
 * Streams the XML with a pull parser and records drawing commands into a Picture. The svg tag sets
 * the size and starts the recording. Each later start tag copies the style on top of a stack,
 * applies its own attributes, and draws its shape under its transform; each end tag pops one
 * style, so children inherit their parent's fill, stroke and opacity. Groups leave their canvas
 * save open until their end tag, so their transform covers all their children, and tags before the
 * svg tag are read for style only.
 */
package ctrip.android.basebusiness.ui.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SVG document into an SVG (a Picture and its bounds). Handles svg (width, height,
 * viewBox), g, path, rect, circle, ellipse, line, polyline and polygon with fill, stroke,
 * stroke-width, opacity and transform (matrix, translate, scale, rotate), from attributes or a
 * style attribute. A paint colour, when given, replaces every fill and stroke colour.
 */
class SVGParser {
    /**
     * A number with optional sign, fraction and exponent; anything between matches, such as
     * commas, spaces or units, is skipped, so "1,2-3" gives 1, 2 and -3.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    /**
     * A transform function name and the text inside its parentheses.
     */
    private static final Pattern TRANSFORM = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)");

    /**
     * Inherited painting state; the defaults are a black fill, no stroke, width 1 and full
     * opacity.
     */
    private static class Style {
        Integer fill = Color.BLACK;
        Integer stroke;
        float strokeWidth = 1f;
        float opacity = 1f;

        /**
         * Each tag works on a copy, so its attributes never change the parent's entry on the
         * stack.
         */
        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.opacity = opacity;
            return s;
        }
    }

    static SVG parse(InputStream in, Integer paintColor) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Picture picture = new Picture();
        Canvas canvas = null;
        RectF bounds = new RectF();
        Deque<Style> styles = new ArrayDeque<Style>();
        // The bottom entry holds the defaults and is never popped by a balanced document, since
        // each start tag below pushes exactly once and each end tag pops once.
        styles.push(new Style());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                Style style = styles.peek().copy();
                applyStyle(parser, style);
                if ("svg".equals(tag)) {
                    float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
                    // Without width or height the viewBox size is used, and without a viewBox 24.
                    float width = number(parser.getAttributeValue(null, "width"), box.length == 4 ? box[2] : 24);
                    float height = number(parser.getAttributeValue(null, "height"), box.length == 4 ? box[3] : 24);
                    bounds.set(0, 0, width, height);
                    canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
                    // Maps viewBox units to the output size; for example, width 48 with viewBox "0
                    // 0 24 24" scales by 2, and translating after scaling moves the viewBox origin
                    // to the corner.
                    if (box.length == 4 && box[2] > 0 && box[3] > 0) {
                        canvas.scale(width / box[2], height / box[3]);
                        canvas.translate(-box[0], -box[1]);
                    }
                    styles.push(style);
                    continue;
                }
                // Without a recording canvas nothing can be drawn, but the style is still pushed
                // to stay balanced with the end tag.
                if (canvas == null) {
                    styles.push(style);
                    continue;
                }
                canvas.save();
                Matrix matrix = transform(parser.getAttributeValue(null, "transform"));
                if (matrix != null) {
                    canvas.concat(matrix);
                }
                Path path = shape(parser, tag);
                if (path != null) {
                    // Lines and polylines are never filled; when no stroke is set, draw strokes
                    // them in the fill colour.
                    draw(canvas, path, style, paint, paintColor, !"line".equals(tag) && !"polyline".equals(tag));
                }
                if ("g".equals(tag)) {
                    styles.push(style);
                    // the group's transform stays on the canvas until its end tag
                    continue;
                }
                // Every element that is not a group undoes its own save and transform here.
                canvas.restore();
                styles.push(style);
            } else if (event == XmlPullParser.END_TAG) {
                styles.pop();
                // Pairs with the save left open at the group's start tag.
                if ("g".equals(parser.getName()) && canvas != null) {
                    canvas.restore();
                }
            }
        }
        if (canvas == null) {
            // A document with no svg tag still records an empty picture, so endRecording has a
            // recording to end, and the bounds stay empty.
            picture.beginRecording(0, 0);
        }
        picture.endRecording();
        return new SVG(picture, bounds);
    }

    private static void draw(Canvas canvas, Path path, Style style, Paint paint, Integer paintColor, boolean fill) {
        if (fill && style.fill != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(paintColor != null ? paintColor : style.fill);
            // Opacity scales the colour's own alpha: alpha 255 at opacity 0.5 gives round(127.5) =
            // 128.
            paint.setAlpha(Math.round(Color.alpha(paint.getColor()) * style.opacity));
            canvas.drawPath(path, paint);
        }
        // An explicit stroke wins; an unfilled shape falls back to its fill colour, and a filled
        // shape with no stroke gets none.
        Integer stroke = style.stroke != null ? style.stroke : (fill ? null : style.fill);
        if (stroke != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.strokeWidth);
            paint.setColor(paintColor != null ? paintColor : stroke);
            paint.setAlpha(Math.round(Color.alpha(paint.getColor()) * style.opacity));
            canvas.drawPath(path, paint);
        }
    }

    private static Path shape(XmlPullParser p, String tag) {
        switch (tag) {
            case "path": {
                String d = p.getAttributeValue(null, "d");
                return d == null ? null : PathParser.createPathFromPathData(d);
            }
            case "rect": {
                float x = attr(p, "x"), y = attr(p, "y"), w = attr(p, "width"), h = attr(p, "height");
                // ry defaults to rx, so a single rx rounds both directions.
                float rx = attr(p, "rx"), ry = number(p.getAttributeValue(null, "ry"), rx);
                Path path = new Path();
                path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                return path;
            }
            case "circle": {
                Path path = new Path();
                path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
                return path;
            }
            case "ellipse": {
                float cx = attr(p, "cx"), cy = attr(p, "cy"), rx = attr(p, "rx"), ry = attr(p, "ry");
                Path path = new Path();
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line": {
                Path path = new Path();
                path.moveTo(attr(p, "x1"), attr(p, "y1"));
                path.lineTo(attr(p, "x2"), attr(p, "y2"));
                return path;
            }
            case "polyline":
            case "polygon": {
                float[] pts = numbers(p.getAttributeValue(null, "points"));
                // Fewer than one coordinate pair draws nothing, and the loop ignores an odd
                // trailing coordinate.
                if (pts.length < 2) {
                    return null;
                }
                Path path = new Path();
                path.moveTo(pts[0], pts[1]);
                for (int i = 2; i + 1 < pts.length; i += 2) {
                    path.lineTo(pts[i], pts[i + 1]);
                }
                if ("polygon".equals(tag)) {
                    path.close();
                }
                return path;
            }
            default:
                return null;
        }
    }

    private static void applyStyle(XmlPullParser p, Style style) {
        apply(style, "fill", p.getAttributeValue(null, "fill"));
        apply(style, "stroke", p.getAttributeValue(null, "stroke"));
        apply(style, "stroke-width", p.getAttributeValue(null, "stroke-width"));
        apply(style, "opacity", p.getAttributeValue(null, "opacity"));
        apply(style, "fill-opacity", p.getAttributeValue(null, "fill-opacity"));
        // Entries of the style attribute are applied after the plain attributes, so they win when
        // both name the same property.
        String css = p.getAttributeValue(null, "style");
        if (css != null) {
            for (String item : css.split(";")) {
                int colon = item.indexOf(':');
                // Entries with no colon, or no name before it, are skipped.
                if (colon > 0) {
                    apply(style, item.substring(0, colon).trim(), item.substring(colon + 1).trim());
                }
            }
        }
    }

    private static void apply(Style style, String name, String value) {
        if (value == null) {
            return;
        }
        switch (name) {
            case "fill":
                style.fill = color(value);
                break;
            case "stroke":
                style.stroke = color(value);
                break;
            case "stroke-width":
                style.strokeWidth = number(value, 1);
                break;
            case "opacity":
            case "fill-opacity":
                // Both properties multiply into the one opacity used for fill and stroke, and the
                // product is inherited, so a group at 0.5 holding a path at 0.5 draws at 0.25.
                style.opacity *= number(value, 1);
                break;
            default:
                break;
        }
    }

    /** null for "none"; black for anything unreadable. */
    private static Integer color(String value) {
        String v = value.trim().toLowerCase();
        if (v.equals("none") || v.equals("transparent")) {
            return null;
        }
        if (v.startsWith("#")) {
            String hex = v.substring(1);
            if (hex.length() == 3) {
                // Short hex doubles each digit, so "#f0a" becomes "ff00aa".
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            try {
                // The alpha byte is forced to opaque; digits that parseInt rejects give black.
                return 0xFF000000 | Integer.parseInt(hex, 16);
            } catch (NumberFormatException e) {
                return Color.BLACK;
            }
        }
        if (v.startsWith("rgb")) {
            float[] c = numbers(v);
            if (c.length >= 3) {
                // Only the first three numbers are used, cut to int.
                return Color.rgb((int) c[0], (int) c[1], (int) c[2]);
            }
        }
        // Any other word goes to SVGColors.mapColour, and a null result gives black.
        Integer named = SVGColors.mapColour(v);
        return named != null ? 0xFF000000 | named : Color.BLACK;
    }

    private static Matrix transform(String value) {
        if (value == null) {
            return null;
        }
        Matrix result = new Matrix();
        Matcher m = TRANSFORM.matcher(value);
        while (m.find()) {
            float[] a = numbers(m.group(2));
            Matrix step = new Matrix();
            switch (m.group(1)) {
                case "matrix":
                    if (a.length == 6) {
                        // SVG lists a b c d e f column by column, while Android's values go row by
                        // row, so they become the rows a c e, b d f and 0 0 1.
                        step.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
                    }
                    break;
                case "translate":
                    step.setTranslate(a.length > 0 ? a[0] : 0, a.length > 1 ? a[1] : 0);
                    break;
                case "scale":
                    step.setScale(a.length > 0 ? a[0] : 1, a.length > 1 ? a[1] : (a.length > 0 ? a[0] : 1));
                    break;
                case "rotate":
                    // With an angle and a centre the step turns about that point; with exactly two
                    // numbers it stays the identity.
                    if (a.length >= 3) {
                        step.setRotate(a[0], a[1], a[2]);
                    } else if (a.length == 1) {
                        step.setRotate(a[0]);
                    }
                    break;
                default:
                    break;
            }
            // Pre-concatenating keeps the written order, so the leftmost function is applied last:
            // "translate(10) scale(2)" sends (1,0) to (2,0) and then to (12,0).
            result.preConcat(step);
        }
        return result;
    }

    private static float attr(XmlPullParser p, String name) {
        return number(p.getAttributeValue(null, name), 0);
    }

    private static float number(String value, float def) {
        if (value == null) {
            return def;
        }
        Matcher m = NUMBER.matcher(value);
        // Only the first number counts, so "12px" gives 12 and a value without digits gives def.
        return m.find() ? Float.parseFloat(m.group()) : def;
    }

    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        Matcher m = NUMBER.matcher(value);
        // Grows by doubling past 16 values and returns an array of exactly the count found; null
        // gives an empty array.
        float[] out = new float[16];
        int n = 0;
        while (m.find()) {
            if (n == out.length) {
                float[] bigger = new float[n * 2];
                System.arraycopy(out, 0, bigger, 0, n);
                out = bigger;
            }
            out[n++] = Float.parseFloat(m.group());
        }
        float[] result = new float[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
