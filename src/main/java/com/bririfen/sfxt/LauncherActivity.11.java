package com.bririfen.sfxt;
import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import java.util.List;

public final class LauncherActivity extends Activity {

    private static final class Tela extends View {
    /**
     * Focus indices of the top and bottom rows. Up and down only switch between the rows, and the
     * index lookup decides which row foco is in.
     */
    private static final int[] ALTO = {0, 11, 3, 13, 4, 5, 6, 7, 14},
            BAIXO = {8, 9, 12, 10};
    private final LauncherActivity act;
    private int foco;
    private int jogo;
    private int barraSel, barraApertada, linhaT;
    private int aba, colsT;
    private boolean usandoControle, apoio, confirmarZerar, listaLivre;
    private boolean seguirM, seguirT;
    private boolean podeApagar, mods, idiomas, instalar, drivers, trofeus, telaOp;
    private int escolhido;
    private float aberturaT, rolagemT, apagarAte;
    private final List<String[]> itens;
    private List<Mods.Mod> listaMods;
    private List<Trofeus.Conjunto> conjuntos;

    @Override
    public boolean onKeyDown(int k, KeyEvent e) {
        // Volume keys fall through to the final return false so the system still changes the
        // volume, and they never mark a controller as in use.
        if (k != KeyEvent.KEYCODE_VOLUME_UP && k != KeyEvent.KEYCODE_VOLUME_DOWN
                && k != KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (e.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) usandoControle = true;
            // Held Back, Escape or B repeats are swallowed, so holding the button backs out only
            // one screen.
            if ((k == KeyEvent.KEYCODE_BUTTON_B || k == KeyEvent.KEYCODE_ESCAPE
                    || k == KeyEvent.KEYCODE_BACK) && e.getRepeatCount() > 0) return true;
            // While the opening is running, any key only skips it. This check sits before every
            // screen handler, so no key press reaches a menu underneath.
            if (aberturaT >= 0f) { pularAbertura(); return true; }
            // Only the first screen flag that is set handles the key: apoio, the drivers bar,
            // drivers, trofeus, instalar, telaOp, mods, idiomas, then the main screen.
            if (apoio) {
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // escolhido is clamped to 0..1 before flipping, so a value left over from
                        // a longer list still lands on one of the two choices (5 becomes 1, then
                        // 0). Every arrow toggles.
                        escolhido = 1 - Math.max(0, Math.min(1, escolhido));
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        act.abrirLink(escolhido == 0
                                ? "https://livepix.gg/exemplo"
                                : "https://www.paypal.com/donate/?business=YOUR_BUSINESS_ID"
                                  + "&no_recurring=0&item_name=Street+Fighter+X+Tekken+Android");
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            // barraSel 0..2 means focus is in the three-slot bar above the list. -1 means the list
            // has focus.
            if (drivers && barraSel >= 0) {
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left and right clamp at the bar ends and do not wrap.
                        barraSel = Math.max(0, barraSel - 1);
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        barraSel = Math.min(2, barraSel + 1);
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        barraSel = -1;
                        apagarAte = -1f;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        final int escolha = barraSel;
                        // barraApertada marks the pressed slot for 120 ms, then returns to -1.
                        barraApertada = escolha;
                        postDelayed(() -> barraApertada = -1, 120L);
                        acionarBarra(escolha);
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        barraSel = -1;
                        apagarAte = -1f;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_L1:
                        barraSel = -1;
                        andarSecao(-1);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R1:
                        barraSel = -1;
                        andarSecao(1);
                        return true;
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (drivers) {
                // Floored at 1 so the modulo below never divides by zero. An empty list keeps
                // escolhido at 0.
                final int tot = Math.max(1, itens.size());
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        andarSecao(-1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        andarSecao(1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        listaLivre = false;
                        // Up from the first row enters the bar instead of wrapping. It lands on
                        // slot 2 when podeApagar is set, otherwise on slot 0.
                        if (escolhido == 0) {
                            barraSel = podeApagar ? 2 : 0;
                            invalidate();
                            return true;
                        }
                        escolhido = (escolhido + tot - 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        listaLivre = false;
                        escolhido = (escolhido + 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        acionarDriver();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    case KeyEvent.KEYCODE_BUTTON_L1:
                        andarSecao(-1);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R1:
                        andarSecao(1);
                        return true;
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (trofeus) {
                // The tab has one row per trophy plus the reset row. An aba past the end of
                // conjuntos leaves only the reset row. Trophies fill indices 0..tot-2 in a grid of
                // colsT columns.
                final int tot = 1 + (aba < conjuntos.size() ? conjuntos.get(aba).lista.size() : 0);
                // the last row is the button that resets the current tab
                final int ultimo = tot - 1;
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        if (linhaT == ultimo) zerarAba();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left moves one cell only when not in the first column and not on the
                        // reset row. Otherwise it cycles to the previous tab and resets row,
                        // scroll and confirmation.
                        if (colsT > 1 && linhaT < ultimo && linhaT % colsT > 0) {
                            linhaT = linhaT - 1;
                        } else if (!conjuntos.isEmpty()) {
                            aba = (aba + conjuntos.size() - 1) % conjuntos.size();
                            linhaT = 0;
                            rolagemT = 0f;
                            confirmarZerar = false;
                        }
                        seguirT = true;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // With colsT 3 and 7 trophies (tot 8), right from index 6 fails linhaT < 6
                        // and switches tab instead of stepping onto the reset row.
                        if (colsT > 1 && linhaT < tot - 2 && linhaT % colsT < colsT - 1) {
                            linhaT = linhaT + 1;
                        } else if (!conjuntos.isEmpty()) {
                            aba = (aba + 1) % conjuntos.size();
                            linhaT = 0;
                            rolagemT = 0f;
                            confirmarZerar = false;
                        }
                        seguirT = true;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (linhaT == ultimo) {
                            // Up from the reset row goes to the last trophy, or to 0 when the tab
                            // has none.
                            linhaT = Math.max(0, tot - 2);
                        } else if (linhaT - colsT >= 0) {
                            linhaT = linhaT - colsT;
                        } else {
                            linhaT = ultimo;
                        }
                        seguirT = true;
                        // Any vertical move clears a pending reset confirmation.
                        confirmarZerar = false;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (linhaT == ultimo) {
                            linhaT = 0;
                        } else if (linhaT + colsT <= tot - 2) {
                            linhaT = linhaT + colsT;
                        } else {
                            linhaT = ultimo;
                        }
                        seguirT = true;
                        confirmarZerar = false;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    case KeyEvent.KEYCODE_BUTTON_L1:
                        // Shoulder buttons switch tab without setting seguirT.
                        if (!conjuntos.isEmpty()) {
                            aba = (aba + conjuntos.size() - 1) % conjuntos.size();
                            linhaT = 0;
                            rolagemT = 0f;
                            confirmarZerar = false;
                        }
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R1:
                        if (!conjuntos.isEmpty()) {
                            aba = (aba + 1) % conjuntos.size();
                            linhaT = 0;
                            rolagemT = 0f;
                            confirmarZerar = false;
                        }
                        invalidate();
                        return true;
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (instalar) {
                final int tot = linhasInstalar().length;
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        escolhido = (escolhido + tot - 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        escolhido = (escolhido + 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        escolherInstalar();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (telaOp) {
                // One row per proportion plus one extra row.
                final int tot = Opcoes.PROPORCOES.length + 1;
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        escolhido = (escolhido + tot - 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        escolhido = (escolhido + 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        escolherProporcao();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (mods) {
                // The mod list is followed by three fixed rows that take part in the wraparound.
                final int tot = listaMods.size() + 3;
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        escolhido = (escolhido + tot - 1) % tot;
                        seguirM = true;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        escolhido = (escolhido + 1) % tot;
                        seguirM = true;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        escolherMod();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            if (idiomas) {
                final int tot = Idioma.OPCOES.length;
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        escolhido = (escolhido + tot - 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        escolhido = (escolhido + 1) % tot;
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        escolherIdioma();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        return voltar();
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            switch (k) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    andar(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    andar(1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the bottom row returns focus to the item stored in jogo.
                    if (indice(BAIXO, foco) >= 0) focar(jogo);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from any top-row item always goes to 8, the first entry of BAIXO.
                    if (indice(ALTO, foco) >= 0) focar(8);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    acionar(foco);
                    return true;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BUTTON_B:
                    // B on the main screen is passed to the activity.
                    act.voltarDoSistema();
                    return true;
                default:
                    return super.onKeyDown(k, e);
            }
        }
        return false;
    }

        /**
         * Smoothstep, 3t² − 2t³: 0 at 0, 0.5 at 0.5, 1 at 1, and flat at both ends.
         */
        private static float suave(float t) {
            return t * t * (3 - 2 * t);
        }

        /**
         * With u = t − 1 this is 2.4u³ + 1.4u² + 1. It is 0 at 0 and 1 at 1, and it overshoots to
         * about 1.07 near t ≈ 0.61.
         */
        private static float salto(float t) {
            t -= 1f;
            return 2.4f * t * t * t + 1f + 1.4f * t * t;
        }

        /**
         * Cubic ease-out, 1 − (1 − t)³: for example 0.875 at t = 0.5.
         */
        private static float saidaCubica(float t) {
            final float inverso = 1f - t;
            return 1f - inverso * inverso * inverso;
        }

        /**
         * Back ease-out with the usual 1.70158 constant (2.70158 = 1.70158 + 1). It is 0 at 0 and
         * 1 at 1, and it peaks near 1.10 around t ≈ 0.58.
         */
        private static float saidaVolta(float t) {
            t -= 1f;
            return 2.70158f * t * t * t + 1f + 1.70158f * t * t;
        }
    }
}
