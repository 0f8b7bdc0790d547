package com.bririfen.sfxt;

import android.graphics.Matrix;
import android.graphics.Path;

/** Desenho vetorial dos ícones de Iniciar e Pausar. */
final class Icones {

    // Nenhum ícone é desenhado só com traço.
    static boolean traco(int escuro) { return false; }

    /** Tipo de desenho: sem ícone, Pausar e Iniciar. */
    static final int NENHUM = 0, PAUSA = 1, INICIAR = 2;

    private Icones() { }

    /** Caminho desenhado em torno de (0,0), escalado por escala e movido para (cx, cy). */
    static Path de(int tipo, float cx, float cy, float escala) {
        // An unknown tipo, including NENHUM, yields an empty path.
        Path p = new Path();
        switch (tipo) {
            case PAUSA:
                // Each bar is 0.36 wide and 1.24 tall, with a 0.32 gap between them. At escala 20
                // the pair spans about 20.8×24.8.
                p.addRoundRect(-0.52f, -0.62f, -0.16f, 0.62f, 0.08f, 0.08f, Path.Direction.CW);
                p.addRoundRect(0.16f, -0.62f, 0.52f, 0.62f, 0.08f, 0.08f, Path.Direction.CW);
                break;
            case INICIAR:
                p.moveTo(-0.42f, -0.66f);
                p.lineTo(0.62f, 0.00f);
                p.lineTo(-0.42f, 0.66f);
                p.close();
                break;
        }
        Matrix m = new Matrix();
        // Scaling comes before translating, so cx and cy are final coordinates and are not scaled.
        m.setScale(escala, escala);
        m.postTranslate(cx, cy);
        p.transform(m);
        return p;
    }
}
