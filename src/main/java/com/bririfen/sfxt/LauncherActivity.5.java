package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LauncherActivity extends Activity {

    private static final class Tela extends View {
        private final LauncherActivity act;
        private boolean acesso;
        private boolean trofeus;
        private boolean usandoControle;
        private boolean confirmarZerar;
        private boolean seguirT;
        private boolean packPronto;
        private float maxRolagemT;
        private int colsT = 1;
        private File raiz;
        private final float dp;
        private List<Trofeus.Conjunto> conjuntos;
        private List<Mods.Mod> listaMods;
        private final List<RectF> abas = new ArrayList<>();
        private final RectF zerarR = new RectF();
        private final RectF areaT = new RectF();
        private final List<RectF> linhasT = new ArrayList<>();
        private final RectF folhaR = new RectF();
        private int aba, linhaT, topoT;
        private float rolagemT;
        private static final int[] COR_NIVEL = {-3110068, -3748910, -1522596, -6306064};

        /**
         * Layout works from right to left: the arrow takes 20dp, the value with its check mark
         * takes its width plus 30dp, and the title and detail get whatever width is left.
         */
        private void linhaLista(Canvas c, RectF r, boolean selecionada, boolean semDivisor,
                                String titulo, String detalhe, String valor, int corStatus, boolean seta) {
            if (selecionada) {
                Paint hi = new Paint(Paint.ANTI_ALIAS_FLAG);
                hi.setColor(0x29FFFFFF);
                RectF hr = new RectF(r.left + 4 * dp, r.top + 3 * dp,
                        r.right - 4 * dp, r.bottom - 3 * dp);
                c.drawPath(Estilo.squircle(hr, 11 * dp), hi);
                if (usandoControle) {
                    Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
                    aro.setStyle(Paint.Style.STROKE);
                    aro.setStrokeWidth(1.5f * dp);
                    aro.setColor(0xB3FFFFFF);
                    c.drawPath(Estilo.squircle(hr, 11 * dp), aro);
                }
            }
            float px = r.left + 18 * dp;
            float dir = r.right - 18 * dp;
            float cy = r.centerY();

            if (seta) {
                Paint ch = new Paint(Paint.ANTI_ALIAS_FLAG);
                ch.setStyle(Paint.Style.STROKE);
                ch.setStrokeWidth(1.8f * dp);
                ch.setStrokeCap(Paint.Cap.ROUND);
                ch.setStrokeJoin(Paint.Join.ROUND);
                ch.setColor(0x75EBEBF5);
                Path cp = new Path();
                cp.moveTo(dir - 5 * dp, cy - 6 * dp);
                cp.lineTo(dir, cy);
                cp.lineTo(dir - 5 * dp, cy + 6 * dp);
                c.drawPath(cp, ch);
                dir -= 20 * dp;
            }
            if (valor != null) {
                Paint vp = Estilo.texto(dp, 5, corStatus);
                float vw = vp.measureText(valor);
                c.drawText(valor, dir - vw, cy + vp.getTextSize() * 0.36f, vp);
                float cxv = dir - vw - 18 * dp;
                Paint st = new Paint(Paint.ANTI_ALIAS_FLAG);
                st.setStyle(Paint.Style.STROKE);
                st.setStrokeWidth(2 * dp);
                st.setStrokeCap(Paint.Cap.ROUND);
                st.setStrokeJoin(Paint.Join.ROUND);
                st.setColor(corStatus);
                Path cp = new Path();
                cp.moveTo(cxv, cy);
                cp.lineTo(cxv + 4 * dp, cy + 4 * dp);
                cp.lineTo(cxv + 11 * dp, cy - 4.5f * dp);
                c.drawPath(cp, st);
                dir -= vw + 30 * dp;
            }
            Paint tp = Estilo.texto(dp, 2, 0xFFF5F5F7);
            Paint detP = Estilo.texto(dp, 4, 0xB3EBEBF5);
            boolean temDet = detalhe != null && !detalhe.isEmpty();
            float max = dir - px;
            // Without a detail line the title is vertically centered; 0.36 of the text size shifts
            // the baseline down to that center. With a detail line, the title sits just above the
            // middle.
            c.drawText(cortar(titulo, tp, max), px, temDet ? cy - 2 * dp : cy + tp.getTextSize() * 0.36f, tp);
            if (temDet) c.drawText(cortar(detalhe, detP, max), px, cy + 16 * dp, detP);
            if (!semDivisor) {
                Paint ln = new Paint();
                ln.setColor(0x24FFFFFF);
                // The divider is at least one pixel tall even on low-density screens.
                c.drawRect(px, r.bottom - Math.max(1, 0.5f * dp), r.right, r.bottom, ln);
            }
        }

        // ===== Tela: Troféus =====
        private void abrirTrofeus() {
            // Without folder access or a root, this only asks for access and leaves the trophy
            // screen closed.
            if (!acesso || raiz == null) {
                act.pedirAcesso();
                return;
            }
            conjuntos = Trofeus.ler(raiz, Idioma.atual(act));
            trofeus = true;
            // This keeps the current tab if it still exists, otherwise it takes the last one.
            // Example: 3 sets and aba 5 give 2. An empty list gives 0.
            aba = Math.min(aba, Math.max(0, conjuntos.size() - 1));
            linhaT = 0;
            topoT = 0;
            rolagemT = 0;
            seguirT = true;
            confirmarZerar = false;
            invalidate();
        }

        /**
         * The first call only arms the confirmation and redraws. Only a second call while armed
         * actually resets the set.
         */
        private void zerarAba() {
            if (aba >= conjuntos.size()) return;
            if (!confirmarZerar) {
                confirmarZerar = true;
                invalidate();
                return;
            }
            Trofeus.Conjunto c = conjuntos.get(aba);
            boolean ok = Trofeus.zerar(raiz, c.npwr);
            Toast.makeText(act, ok ?
                            Tr.t("Troféus de ") + c.titulo + Tr.t(" zerados neste celular (o antigo ficou em unlocked.txt.bak)") :
                            Tr.t("Não deu para zerar"),
                    Toast.LENGTH_LONG).show();
            confirmarZerar = false;
            // abrirTrofeus rereads the sets and resets the row, scroll and confirmation. The tab
            // index is put back afterwards.
            int manter = aba;
            abrirTrofeus();
            aba = manter;
        }

        /**
         * Hit rectangles are rebuilt on every draw, so input handling always matches what was last
         * painted.
         */
        private void telaTrofeus(Canvas c, int W, int H) {
            folha(c, W, H, true, Tr.t("Troféus"), null);
            float x = folhaR.left + 28 * dp, y = folhaR.top + 14 * dp;
            Paint tp = Estilo.texto(dp, 0, 0xFFF5F5F7);
            abas.clear();
            zerarR.setEmpty();
            areaT.setEmpty();
            linhasT.clear();
            // An empty list returns here, before conjuntos.get(aba) could fail.
            if (conjuntos.isEmpty()) {
                Paint v = Estilo.texto(dp, 3, 0xB3EBEBF5);
                c.drawText(Tr.t("Nenhum troféu encontrado em game/PCSE00005/sce_sys/trophy"), x, y + 90 * dp, v);
                dicas(c, W, H, Tr.t("Selecionar"));
                return;
            }
            float bx = x + tp.measureText(Tr.t("Troféus")) + 24 * dp, ab = 48 * dp;
            for (int i = 0; i < conjuntos.size(); i++) {
                Trofeus.Conjunto cj = conjuntos.get(i);
                Paint tj = texto(14, true, i == aba ? 0xFFFFFFFF : 0xB3FFFFFF);
                Paint dj = texto(11, false, i == aba ? 0xCCFFFFFF : 0x80FFFFFF);
                String det = cj.ganhos() + Tr.t(" de ") + cj.lista.size() + "  ·  " + cj.porcento() + "%";
                // Tab width is 10dp padding, a 32dp icon, a 10dp gap, the wider of the two text
                // lines, and 14dp right padding.
                float w = 10 * dp + 32 * dp + 10 * dp
                        + Math.max(tj.measureText(cj.titulo), dj.measureText(det)) + 14 * dp;
                RectF r = new RectF(bx, y, bx + w, y + ab);
                abas.add(r);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(i == aba ? 0x29FFFFFF : 0x14FFFFFF);
                c.drawPath(Estilo.squircle(r, 14 * dp), p);
                if (cj.icone != null)
                    c.drawBitmap(cj.icone, null, new RectF(r.left + 10 * dp, r.top + 8 * dp,
                            r.left + 42 * dp, r.top + 40 * dp), new Paint(Paint.FILTER_BITMAP_FLAG));
                c.drawText(cj.titulo, r.left + 52 * dp, r.top + 21 * dp, tj);
                c.drawText(det, r.left + 52 * dp, r.top + 37 * dp, dj);
                if (i == aba) {
                    Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
                    t.setColor(0x33FFFFFF);
                    RectF tr = new RectF(r.left + 12 * dp, r.bottom - 5 * dp,
                            r.right - 12 * dp, r.bottom - 2 * dp);
                    c.drawRoundRect(tr, 2 * dp, 2 * dp, t);
                    t.setColor(0xFF0A84FF);
                    // Example: a 224dp-wide tab at 50% gives a 100dp fill.
                    float fw = (r.width() - 24 * dp) * cj.porcento() / 100f;
                    RectF fr = new RectF(r.left + 12 * dp, r.bottom - 5 * dp,
                            r.left + 12 * dp + fw, r.bottom - 2 * dp);
                    c.drawRoundRect(fr, 2 * dp, 2 * dp, t);
                }
                bx = r.right + 10 * dp;
            }
            Trofeus.Conjunto cj = conjuntos.get(aba);
            int total = cj.lista.size();
            String btn = Tr.t(confirmarZerar ? "Toque de novo para zerar" : "Zerar troféus");
            Paint bp = Estilo.texto(dp, 5, confirmarZerar ? 0xFFFFFFFF : 0xFFFF453A);
            float btnW = bp.measureText(btn) + 32 * dp;
            // The button is right-aligned in the sheet but never starts closer than 8dp to the
            // last tab.
            float bxb = Math.max(bx + 8 * dp, folhaR.right - 20 * dp - btnW);
            zerarR.set(bxb, y + 8 * dp, bxb + btnW, y + ab - 8 * dp);
            Paint pb = new Paint(Paint.ANTI_ALIAS_FLAG);
            pb.setColor(confirmarZerar ? 0xFFFF453A : 0x14FFFFFF);
            c.drawRoundRect(zerarR, zerarR.height() / 2, zerarR.height() / 2, pb);
            // The reset button counts as the row one past the last trophy, so linhaT == total
            // means it holds focus and gets a ring.
            if (linhaT == total) {
                pb.setStyle(Paint.Style.STROKE);
                pb.setStrokeWidth(2 * dp);
                pb.setColor(0xFFFFFFFF);
                c.drawRoundRect(zerarR, zerarR.height() / 2, zerarR.height() / 2, pb);
            }
            c.drawText(btn, zerarR.left + 16 * dp, zerarR.centerY() + bp.getTextSize() * 0.36f, bp);
            float listaTop = y + ab + 14 * dp, listaBot = folhaR.bottom - 58 * dp;
            areaT.set(folhaR.left, listaTop, folhaR.right, listaBot);
            float gap = 10 * dp;
            // Two columns are used only when the usable width reaches 600dp.
            colsT = folhaR.width() - 32 * dp >= 600 * dp ? 2 : 1;
            float cellW = (folhaR.width() - 32 * dp - gap * (colsT - 1)) / colsT;
            float cellH = 52 * dp;
            // This is ceiling division. Example: 5 trophies in 2 columns need 3 rows.
            int linhas = (total + colsT - 1) / colsT;
            float altura = linhas * cellH;
            float visivel = listaBot - listaTop;
            maxRolagemT = Math.max(0, altura - visivel);
            // seguirT is a one-shot request to bring the selected row into view. It is cleared
            // right after, so a manual scroll is not pulled back on the next draw. Example: linhaT
            // 5 with two columns is row 2, so seg = 104dp.
            if (seguirT && linhaT < total) {
                float seg = (linhaT / colsT) * cellH;
                if (seg < rolagemT) rolagemT = seg;
                if (seg + cellH > rolagemT + visivel) rolagemT = seg + cellH - visivel;
            }
            seguirT = false;
            // The clamp runs after the follow step, so scrolling never passes the top or the end
            // of the list.
            rolagemT = Math.max(0, Math.min(rolagemT, maxRolagemT));
            c.save();
            c.clipRect(folhaR.left, listaTop, folhaR.right, listaBot);
            // Every trophy adds exactly one entry to linhasT, so linhasT.get(i) is always the hit
            // area of trophy i.
            for (int i = 0; i < total; i++) {
                int col = i % colsT, row = i / colsT;
                float lx = folhaR.left + 16 * dp + col * (cellW + gap);
                float ly = listaTop + row * cellH - rolagemT;
                RectF lr = new RectF(lx, ly, lx + cellW, ly + cellH - 6 * dp);
                if (lr.bottom < listaTop || lr.top > listaBot) {
                    // off-screen rows keep their slot with an empty hit area
                    linhasT.add(new RectF());
                    continue;
                }
                linhasT.add(lr);
                Trofeus.Trofeu t = cj.lista.get(i);
                Paint rp = new Paint(Paint.ANTI_ALIAS_FLAG);
                rp.setColor(i == linhaT ? 0x29FFFFFF : 0x14FFFFFF);
                c.drawPath(Estilo.squircle(lr, 12 * dp), rp);
                if (i == linhaT && usandoControle) {
                    Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
                    aro.setStyle(Paint.Style.STROKE);
                    aro.setStrokeWidth(1.5f * dp);
                    aro.setColor(0xB3FFFFFF);
                    c.drawPath(Estilo.squircle(lr, 12 * dp), aro);
                }
                float ic = 34 * dp;
                RectF ir = new RectF(lr.left + 10 * dp, lr.top + (lr.height() - ic) / 2f,
                        lr.left + 10 * dp + ic, lr.top + (lr.height() + ic) / 2f);
                Paint ip = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                if (!t.ganho) ip.setAlpha(70);
                // A hidden trophy shows its icon, name and detail only once earned. Before that it
                // gets a placeholder and generic text.
                if (t.icone != null && (t.ganho || !t.oculto))
                    c.drawBitmap(t.icone, null, ir, ip);
                else {
                    Paint ph = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ph.setColor(0x22FFFFFF);
                    c.drawRoundRect(ir, 6 * dp, 6 * dp, ph);
                }
                // P, G and S map to 3, 2 and 1. Any other type falls back to 0, and nivel indexes
                // both COR_NIVEL and NOMES.
                int nivel = t.tipo == 'P' ? 3 : t.tipo == 'G' ? 2 : t.tipo == 'S' ? 1 : 0;
                boolean mostrar = t.ganho || !t.oculto;
                Paint np = texto(14, true, t.ganho ? 0xFFFFFFFF : 0xB3FFFFFF);
                Paint detP = texto(11, false, t.ganho ? 0xCCFFFFFF : 0x80FFFFFF);
                String[] NOMES = {Tr.t("Bronze"), Tr.t("Prata"), Tr.t("Ouro"), Tr.t("Platina")};
                String selo = t.ganho ? Tr.t("Ganho") : NOMES[nivel];
                Paint sp = texto(11, true, t.ganho ? 0xFF14100E : COR_NIVEL[nivel]);
                float selw = sp.measureText(selo) + 18 * dp;
                float ex = lr.right - 10 * dp - selw;
                float cy = lr.centerY();
                float tx = ir.right + 12 * dp, tmax = ex - tx - 10 * dp;
                c.drawText(cortar(mostrar ? t.nome : Tr.t("Troféu oculto"), np, tmax), tx, lr.top + 20 * dp, np);
                c.drawText(cortar(mostrar ? t.detalhe : Tr.t("Continue jogando para descobrir"), detP, tmax), tx, lr.top + 36 * dp, detP);
                Paint ep = new Paint(Paint.ANTI_ALIAS_FLAG);
                ep.setColor(COR_NIVEL[nivel]);
                if (t.ganho) {
                    RectF er = new RectF(ex, cy - 10 * dp, ex + selw, cy + 10 * dp);
                    c.drawRoundRect(er, 10 * dp, 10 * dp, ep);
                } else c.drawCircle(ex, cy, 3.5f * dp, ep);
                c.drawText(selo, ex + 9 * dp, cy + sp.getTextSize() * 0.35f, sp);
            }
            c.restore();
            if (maxRolagemT > 0) {
                // The thumb size is proportional to the visible share of the list, with a 24dp
                // minimum. Example: visivel 300dp and maxRolagemT 300dp give a 150dp thumb.
                float br = Math.max(24 * dp, visivel * visivel / (visivel + maxRolagemT));
                // The thumb top moves linearly from listaTop to listaTop + visivel - br as
                // rolagemT goes from 0 to maxRolagemT.
                float bt = listaTop + (visivel - br) * rolagemT / maxRolagemT;
                Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
                bar.setColor(0x55FFFFFF);
                RectF barR = new RectF(folhaR.right - 9 * dp, bt, folhaR.right - 5 * dp, bt + br);
                c.drawRoundRect(barR, 2 * dp, 2 * dp, bar);
            }
            // This needs total > 0, otherwise an empty set would count as fully earned.
            if (total > 0 && cj.ganhos() >= total) {
                Paint v = texto(12, false, 0xB3FFFFFF);
                c.drawText(cortar(Tr.t("Todos já ganhos (vieram do PC): zere para ganhá-los de novo e ver o aviso no jogo"), v, W * 0.55f),
                        x, folhaR.bottom - 24 * dp, v);
            }
            dicas(c, W, H, Tr.t("Selecionar"));
        }


        /**
         * With no root, the current mod list is kept and packPronto becomes false.
         */
        void recarregarMods() {
            if (raiz != null) listaMods = Mods.listar(raiz);
            packPronto = raiz != null && Extras.completo(raiz, "SFxT-Mods-Pack");
            invalidate();
        }
    }
}
