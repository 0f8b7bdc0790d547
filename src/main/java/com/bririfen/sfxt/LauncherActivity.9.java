package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public final class LauncherActivity extends Activity {

    /**
     * Custom view that paints an animated handheld console. Every timing helper below runs on the
     * same time value t, so the phases of the different effects stay in step.
     */
    private static final class Tela extends View {
        // Button press timeline: {time offset within the cycle, button index}
        private static final float[][] COMBO = {{0f, 3f}, {0.22f, 3f}, {0.44f, 0f}, {0.8f, 2f}, {1.05f, 6f}, {1.2f, 1f}, {1.55f, 5f}, {1.75f, 2f}, {1.95f, 0f}};
        private float c3cx;
        private float c3cy;
        private float c3dist;
        private float c3esc;
        private float c3rx;
        private float c3ry;
        private float c3sobe;
        private final float dp;

        private void console3d(Canvas c, float cx, float cy, float w, float h, float t, float rise, float scale, float radiusX, float radiusY) {
            c3cx = cx;
            c3cy = cy;
            c3sobe = rise;
            c3esc = scale;
            c3rx = radiusX;
            c3ry = radiusY;
            // For example, w = 720 gives 720 * 2.4 / 72 = 24.
            c3dist = w * 2.4f / 72f;
            RectF body = new RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
            float round = h * 0.48f;
            float extrude = h * 0.24f;
            Path shape = new Path();
            shape.addRoundRect(body, round, round, Path.Direction.CW);
            float gL = aperto(t, 6);
            float gR = aperto(t, 5);
            Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
            glow.setShader(new LinearGradient(0, body.top - h * 0.06f, 0, body.top + h * 0.20f, 0xFF4A505A, 0xFF101216, Shader.TileMode.CLAMP));
            Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint side = new Paint(Paint.ANTI_ALIAS_FLAG);
            front.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFFE2E6EC, 0xFF9BA2AD, 0xFF5F6670}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            side.setShader(new LinearGradient(0, body.top, 0, body.bottom, 0xFF2C3037, 0xFF050607, Shader.TileMode.CLAMP));
            // Extruded body drawn back to front, with the shoulder buttons in the middle layers
            int n = 22;
            // With n = 22, the front paint covers i = 8..14 (8/22 ≈ 0.36, 14/22 ≈ 0.64), and the
            // shoulders cover i = 9..20. Each shoulder is drawn before the body slice of the same
            // layer, so the body hides its lower part.
            for (int i = n; i >= 1; i--) {
                float frac = i / (float) n;
                c.save();
                camada(c, frac * extrude);
                if (frac > 0.40f && frac < 0.95f) {
                    float w2 = w * 0.22f;
                    float lift = h * 0.045f;
                    // A press moves the shoulder's top edge down by up to 2.5% of h.
                    c.drawRoundRect(new RectF(body.left + w * 0.06f, body.top - lift + gL * h * 0.025f, body.left + w2, body.top + h * 0.20f), h * 0.12f, h * 0.12f, glow);
                    c.drawRoundRect(new RectF(body.right - w2, body.top - lift + gR * h * 0.025f, body.right - w * 0.06f, body.top + h * 0.20f), h * 0.12f, h * 0.12f, glow);
                }
                c.drawPath(shape, frac > 0.32f && frac < 0.68f ? front : side);
                c.restore();
            }
            for (int i = 0; i < 2; i++) {
                float structureG = i == 0 ? gL : gR;
                // This skips the glow entirely when the shoulder is idle. RadialGradient also
                // needs a positive radius, so h must be greater than 0.
                if (structureG <= 0f) {
                    continue;
                }
                c.save();
                camada(c, 0.7f * extrude);
                float max = extrude;
                float spot = i == 0 ? body.left + 0.14f * w : body.right - 0.14f * w;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setShader(new RadialGradient(spot, body.top, max, comAlfa(0xFF6FB6FF, structureG * 0.75f), 0x006FB6FF, Shader.TileMode.CLAMP));
                c.drawCircle(spot, body.top, max, p);
                c.restore();
            }
            // This save is matched by the restore after the stick glow. The nested save below only
            // scopes the clip, so the clip must be popped before the frame stroke and screen are
            // drawn.
            c.save();
            camada(c, 0f);
            Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
            rim.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFF33373F, 0xFF16181C, 0xFF07080A}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
            c.drawPath(shape, rim);
            c.save();
            c.clipPath(shape);
            Paint glossP = new Paint(Paint.ANTI_ALIAS_FLAG);
            glossP.setShader(new LinearGradient(0, body.top, 0, body.top + h * 0.35f, 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            c.drawRect(body.left, body.top, body.right, body.top + h * 0.35f, glossP);
            float glare = cx - radiusY * w * 0.03f;
            Paint glareP = new Paint(Paint.ANTI_ALIAS_FLAG);
            glareP.setShader(new LinearGradient(glare - w * 0.25f, body.top, glare + w * 0.25f, body.bottom, new int[]{0x00FFFFFF, 0x1CFFFFFF, 0x00FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            c.drawRect(body, glareP);
            // The sweep starts at t = 1.25 and repeats every 2.6. It is visible only during the
            // first 1.0 of each period, and moves from 0.3w left of the body to 1.3w past its left
            // edge.
            float sweep = t < 1.25f ? 0f : ((t - 1.25f) % 2.6f);
            if (sweep > 0f && sweep < 1f) {
                float qX = body.left - 0.30f * w + 1.6f * w * sweep;
                Paint quickP = new Paint(Paint.ANTI_ALIAS_FLAG);
                quickP.setShader(new LinearGradient(qX - w * 0.12f, body.top, qX + w * 0.12f, body.bottom, new int[]{0x00FFFFFF, 0x38FFFFFF, 0x00FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                c.drawRect(body, quickP);
            }
            c.restore();
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(Math.max(1.5f, h * 0.018f));
            frame.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFFE6EAF0, 0xFF7C838E, 0xFFB9C0CA}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
            c.drawPath(shape, frame);
            float screen = w * 0.585f;
            // The display is 16:9. For example, w = 400 gives a width of 234 and a height of about
            // 131.6.
            RectF display = new RectF(cx - screen / 2f, cy - screen * 9f / 16f / 2f, cx + screen / 2f, cy + screen * 9f / 16f / 2f);
            Paint bezel = new Paint(Paint.ANTI_ALIAS_FLAG);
            bezel.setColor(0xFF050607);
            float border = h * 0.03f;
            c.drawRoundRect(new RectF(display.left - border, display.top - border, display.right + border, display.bottom + border), border, border, bezel);
            telaVita(c, display, t);
            Paint led = new Paint(Paint.ANTI_ALIAS_FLAG);
            led.setColor(0xFF1E2430);
            float ledX = w * 0.37f;
            c.drawCircle(cx + ledX, cy - 0.395f * h, h * 0.018f, led);
            float g = faixa(t, 1.45f, 1.9f);
            // The two sticks sit mirrored at ±ledX, so the right stick shares the LED's x.
            float stickCx = cx - ledX;
            float stickCy = cy + 0.235f * h;
            float stickR = h * 0.085f;
            Paint baseRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            baseRim.setColor(0xFF030304);
            c.drawCircle(stickCx, stickCy, stickR * 1.2f, baseRim);
            c.drawCircle(cx + ledX, stickCy, stickR * 1.2f, baseRim);
            float cross = cy + 0.39f * h;
            // This stays within 0..g, and it drives both the glow here and the ring drawn later.
            float up = g * ((float) Math.sin(3.2f * t) * 0.5f + 0.5f);
            if (up > 0f) {
                Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
                float lightR = h * 0.11f;
                light.setShader(new RadialGradient(stickCx, cross, lightR, comAlfa(0xFF4FA3FF, up * 0.65f), 0x004FA3FF, Shader.TileMode.CLAMP));
                c.drawCircle(stickCx, cross, lightR, light);
            }
            c.restore();
            Paint dpad = new Paint(Paint.ANTI_ALIAS_FLAG);
            dpad.setColor(0xFF0B0C0F);
            float thick = h * 0.014f;
            // Two layers at half and full thickness form the side walls. The tops are drawn
            // afterwards at -thick.
            for (int d = 1; d <= 2; d++) {
                c.save();
                camada(c, -thick * d / 2f);
                c.drawCircle(stickCx, cross, h * 0.044f, dpad);
                float buttonHalf = 0.04f * h;
                for (int p = 0; p < 2; p++) {
                    float buttonCy = cy + 0.385f * h;
                    float buttonCx = cx + (p == 0 ? 0.335f : 0.405f) * w;
                    c.drawRoundRect(new RectF(buttonCx - buttonHalf, buttonCy - 0.016f * h, buttonCx + buttonHalf, buttonCy + 0.016f * h), 0.016f * h, 0.016f * h, dpad);
                }
                c.restore();
            }
            c.save();
            camada(c, -thick);
            Paint dpadRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            dpadRim.setShader(new RadialGradient(stickCx - 0.01f * h, cross - 0.01f * h, h * 0.06f, 0xFF3A3F48, 0xFF0C0D10, Shader.TileMode.CLAMP));
            float dpadR = h * 0.044f;
            c.drawCircle(stickCx, cross, dpadR, dpadRim);
            // The copy keeps the frame's stroke style and gradient; only the width changes.
            Paint dpadBorder = new Paint(frame);
            dpadBorder.setStrokeWidth(Math.max(1f, 0.01f * h));
            c.drawCircle(stickCx, cross, dpadR, dpadBorder);
            if (up > 0f) {
                Paint bounce = new Paint(Paint.ANTI_ALIAS_FLAG);
                bounce.setStyle(Paint.Style.STROKE);
                bounce.setStrokeWidth(Math.max(1f, 0.008f * h));
                bounce.setColor(comAlfa(0xFFBFE0FF, up));
                c.drawCircle(stickCx, cross, border, bounce);
            }
            for (int p = 0; p < 2; p++) {
                float buttonCy = cy + 0.385f * h;
                float buttonCx = cx + (p == 0 ? 0.335f : 0.405f) * w;
                Paint buttonP = new Paint(Paint.ANTI_ALIAS_FLAG);
                buttonP.setShader(new LinearGradient(0, buttonCy - 0.016f * h, 0, buttonCy + 0.016f * h, 0xFF464B55, 0xFF1C1F24, Shader.TileMode.CLAMP));
                float buttonRadius = 0.04f * h;
                c.drawRoundRect(new RectF(buttonCx - buttonRadius, buttonCy - 0.016f * h, buttonCx + buttonRadius, buttonCy + 0.016f * h), 0.016f * h, 0.016f * h, buttonP);
            }
            c.restore();
            float left = cx - 0.395f * w;
            float top = cy - 0.15f * h;
            float depth = 0.038f * h;
            float radius = 0.115f * h;
            float width = 0.36f * radius;
            Path cross2 = new Path();
            RectF horizontal = new RectF(left - radius, top - width, left + radius, top + width);
            float round2 = width * 0.4f;
            cross2.addRoundRect(horizontal, round2, round2, Path.Direction.CW);
            Path vertical = new Path();
            float right = cx + 0.395f * w;
            vertical.addRoundRect(new RectF(left - width, top - radius, left + width, top + radius), round2, round2, Path.Direction.CW);
            cross2.op(vertical, Path.Op.UNION);
            float inset = 0.125f * h;
            // Face buttons sit on the right side, mirroring the cross
            float[][] aim = {{right, top - inset}, {right + inset, top}, {right, top + inset}, {right - inset, top}};
            int[] color = {0xFF4DE3CB, 0xFFFF6E6E, 0xFF86B6FF, 0xFFF7A1DC};
            for (int q = 1; q <= 3; q++) {
                c.save();
                camada(c, -depth * q / 4f);
                c.drawPath(cross2, dpad);
                for (int p = 0; p < 4; p++) {
                    // A press removes the deeper wall layers. At press = 1 the threshold is 0.25,
                    // so only q = 1 remains, which matches the top face pushed to -0.25 * depth
                    // below.
                    if (q / 4f <= 1f - aperto(t, p) * 0.75f) {
                        c.drawCircle(aim[p][0], aim[p][1], h * 0.058f, dpad);
                    }
                }
                c.restore();
            }
            c.save();
            camada(c, -depth);
            // The cross is drawn before the face-button tops, so those tops overlap it.
            cruzVita(c, left, top, radius, t);
            c.restore();
            for (int p = 0; p < 4; p++) {
                float press = aperto(t, p);
                c.save();
                camada(c, -depth * (1f - press * 0.75f));
                float shine = faixa(t, 1.55f + p * 0.12f, 1.7f + p * 0.12f) * (1f - faixa(t, 2.1f + p * 0.12f, 2.6f + p * 0.12f) * 0.6f);
                botaoFaceVita(c, aim[p][0], aim[p][1], h * 0.058f, p, color[p], shine, press);
                c.restore();
            }
            float spin = t * 2.4f;
            // Both stick offsets scale with g. They are zero until g becomes non-zero, and their
            // magnitude can reach g.
            float[][] trail = {{g * (float) Math.sin(spin), g * 0.75f * (float) Math.cos(spin)}, {g * (float) Math.sin(1.8f * t + 1f), g * 0.7f * (float) Math.sin(3.6f * t + 2f)}};
            for (int m = 0; m < 2; m++) {
                float centerX = m == 0 ? stickCx : cx + ledX;
                float orbitX = trail[m][0];
                float orbitY = trail[m][1];
                // Each layer offset grows with progress (i / 6), so the stack leans toward the
                // ball. Layers 1..3 are a narrow shaft and layers 4..5 are the full-width cap.
                for (int i = 1; i <= 5; i++) {
                    float progress = i / 6f;
                    c.save();
                    camada(c, -stickR * progress);
                    Paint ghost = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ghost.setColor(i >= 4 ? 0xFF15171B : 0xFF08090B);
                    c.drawCircle(centerX + orbitX * stickR * 0.45f * progress, stickCy + orbitY * stickR * 0.45f * progress, i >= 4 ? stickR : 0.55f * stickR, ghost);
                    c.restore();
                }
                c.save();
                camada(c, -stickR);
                float ballCx = centerX + orbitX * stickR * 0.45f;
                float ballCy = stickCy + orbitY * stickR * 0.45f;
                // This is clamped to 1, so the highlight alpha stays within 0.2..0.7.
                float length = (float) Math.min(1d, Math.hypot(orbitX, orbitY));
                Paint ball = new Paint(Paint.ANTI_ALIAS_FLAG);
                ball.setShader(new RadialGradient(ballCx - 0.3f * stickR - orbitX * stickR * 0.1f, ballCy - 0.35f * stickR - orbitY * stickR * 0.1f, stickR * 1.4f, new int[]{0xFF555B66, 0xFF20232A, 0xFF0A0B0D}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(ballCx, ballCy, stickR, ball);
                Paint ballLight = new Paint(Paint.ANTI_ALIAS_FLAG);
                ballLight.setStyle(Paint.Style.STROKE);
                ballLight.setStrokeWidth(Math.max(1f, 0.08f * stickR));
                ballLight.setColor(comAlfa(0xFF8CC4FF, 0.2f + length * 0.5f));
                c.drawCircle(ballCx, ballCy, stickR * 0.7f, ballLight);
                c.restore();
            }
        }

        private void telaVita(Canvas c, RectF r, float t) {
            float rise = faixa(t, 1.05f, 1.4f);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(0xFF07090D);
            c.drawRect(r, bg);
            if (rise > 0f) {
                Paint sky = new Paint(Paint.ANTI_ALIAS_FLAG);
                sky.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom, new int[]{0xFF2F7DFF, 0xFF1546C8, 0xFF0A2A86}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
                sky.setAlpha((int) (255f * rise));
                c.drawRect(r, sky);
                c.save();
                c.clipRect(r);
                // Each row holds {x fraction, y fraction, radius fraction of the height}. The loop
                // reads exactly seven clouds and seven colors, so both arrays must keep that
                // length.
                float[][] cloud = {{0.18f, 0.32f, 0.11f}, {0.38f, 0.30f, 0.11f}, {0.58f, 0.32f, 0.11f}, {0.78f, 0.30f, 0.11f}, {0.28f, 0.68f, 0.11f}, {0.48f, 0.70f, 0.11f}, {0.68f, 0.68f, 0.11f}};
                int[] clr = {0xFFFFFFFF, 0xFFFFC94D, 0xFF6EE7B7, 0xFFFF8FA3, 0xFF9FD0FF, 0xFFD4B5FF, 0xFFFFFFFF};
                for (int i = 0; i < 7; i++) {
                    // Each cloud starts 0.09 after the previous one.
                    float pr = faixa(t, 1.35f + i * 0.09f, 1.65f + i * 0.09f);
                    if (pr <= 0f) {
                        continue;
                    }
                    float s = salto(pr);
                    float cloudCx = r.left + r.width() * cloud[i][0];
                    // The bob has an amplitude of 2dp, and its phase is offset by the index so the
                    // clouds move out of step.
                    float cloudCy = r.top + r.height() * cloud[i][1] + 2f * dp * (float) Math.sin(2f * t + i);
                    float radius = r.height() * cloud[i][2] * s;
                    Paint blob = new Paint(Paint.ANTI_ALIAS_FLAG);
                    blob.setShader(new RadialGradient(cloudCx - 0.35f * radius, cloudCy - 0.4f * radius, radius * 1.4f, 0xFFFFFFFF, clr[i], Shader.TileMode.CLAMP));
                    c.drawCircle(cloudCx, cloudCy, radius, blob);
                    Paint shine = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shine.setColor(0x99FFFFFF);
                    c.drawOval(new RectF(cloudCx - radius * 0.55f, cloudCy - 0.8f * radius, cloudCx + radius * 0.15f, cloudCy - 0.35f * radius), shine);
                }
                c.restore();
            }
            // The open interval keeps the flash off before and after the transition. It peaks at
            // rise = 0.5 with alpha 0.85.
            float flash = (rise > 0f && rise < 1f) ? (float) Math.sin(rise * Math.PI) : 0f;
            if (flash > 0f) {
                Paint burn = new Paint(Paint.ANTI_ALIAS_FLAG);
                burn.setColor(comAlfa(0xFFFFFFFF, flash * 0.85f));
                c.drawRect(r, burn);
            }
            Paint reflect = new Paint(Paint.ANTI_ALIAS_FLAG);
            reflect.setShader(new LinearGradient(r.left, r.top, r.left + r.width() * 0.6f, r.bottom, 0x26FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            Path glassQuad = new Path();
            glassQuad.moveTo(r.left, r.top);
            glassQuad.lineTo(r.left + r.width() * 0.55f, r.top);
            glassQuad.lineTo(r.left + r.width() * 0.25f, r.bottom);
            glassQuad.lineTo(r.left, r.bottom);
            glassQuad.close();
            c.drawPath(glassQuad, reflect);
        }

        // Press intensity (0..1) of button i at time t, following the repeating COMBO timeline
        private static float aperto(float t, int i) {
            if (t < 2.3f) {
                return 0f;
            }
            float cycle = (t - 2.3f) % 2.4f;
            float value = 0f;
            for (float[] combo : COMBO) {
                // The index is stored as a float in COMBO, so it is truncated here. An index with
                // no entry always returns 0.
                if ((int) combo[1] == i) {
                    float d = cycle - combo[0];
                    if (d >= 0f && d < 0.16f) {
                        value = Math.max(value, d < 0.04f ? d / 0.04f : 1f - (d - 0.04f) / 0.12f);
                    }
                }
            }
            return value;
        }

        private void cruzVita(Canvas c, float cx, float cy, float s, float t) {
            Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
            base.setShader(new LinearGradient(0, cy - s, 0, cy + s, 0xFF3A3F48, 0xFF14161A, Shader.TileMode.CLAMP));
            float width = s * 0.36f;
            // -1 keeps every arm dark before t = 2.1. The period is 2.4, the same as aperto, but
            // it starts 0.2 earlier.
            float pose = t < 2.1f ? -1f : (t - 2.1f) % 2.4f;
            for (int i = 0; i < 4; i++) {
                // The arms pulse at 0.1, 0.4, 0.7 and 1.0 into the cycle. Each pulse lasts 0.2: up
                // over 0.05, down over 0.15.
                float d = pose - (0.1f + i * 0.3f);
                float pulse = (pose < 0f || (d < 0f || d > 0.2f)) ? 0f : (d < 0.05f ? d / 0.05f : 1f - (d - 0.05f) / 0.15f);
                c.save();
                // Each arm is drawn as the upward arm and rotated by i * 90 degrees about the
                // center. The glow and arrow therefore only need coordinates for the upward arm.
                c.rotate(i * 90, cx, cy);
                if (pulse > 0f) {
                    Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
                    float y = cy - 0.65f * s;
                    float r = 0.7f * s;
                    glow.setShader(new RadialGradient(cx, y, r, comAlfa(0xFF6FB6FF, 0.75f * pulse), 0x006FB6FF, Shader.TileMode.CLAMP));
                    c.drawCircle(cx, y, r, glow);
                }
                float squash = 1f - 0.08f * pulse;
                c.save();
                // The squash shrinks the arm by up to 8% toward a point 0.6s above the center.
                c.scale(squash, squash, cx, cy - s * 0.6f);
                c.drawRoundRect(new RectF(cx - width, cy - s, cx + width, cy - width * 0.6f), width * 0.4f, width * 0.4f, base);
                c.restore();
                Paint tip = new Paint(Paint.ANTI_ALIAS_FLAG);
                tip.setColor(pulse > 0f ? comAlfa(0xFFFFFFFF, 0.4f + pulse * 0.6f) : 0xFF5B616C);
                Path arrow = new Path();
                arrow.moveTo(cx, cy - 0.82f * s);
                arrow.lineTo(cx + 0.45f * width, cy - s * 0.6f);
                arrow.lineTo(cx - 0.45f * width, cy - s * 0.6f);
                arrow.close();
                c.drawPath(arrow, tip);
                c.restore();
            }
        }

    }
}
