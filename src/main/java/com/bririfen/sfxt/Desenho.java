package com.bririfen.sfxt;

import android.graphics.Bitmap;

/** Ajudas comuns aos visuais Cristal e Minimalista. */
final class Desenho {

    private Desenho() {
    }

    /**
     * Margem em volta de um raio para o brilho, o desfoque e a sombra que transbordam. Os
     * desenhos chegam a cerca de 1,6 raio, e a cápsula de texto do Cristal a 2,05 raios de largura.
     */
    static float folga(float raio) {
        return raio * 0.6f;
    }

    /** Bitmap transparente e mutável, de pelo menos 1×1 px. */
    static Bitmap novo(float largura, float altura) {
        return Bitmap.createBitmap(Math.max(1, (int) Math.ceil(largura)),
                Math.max(1, (int) Math.ceil(altura)), Bitmap.Config.ARGB_8888);
    }
}
