package com.bririfen.sfxt;

public final class R {
    public static final class drawable {
        public static int ic_bolha_fundo = 2130771969;
        public static int ic_bolha_frente = 2130771968;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2130837504;
        public static int ic_launcher_round = 2130837505;

        private mipmap() {}
    }

    public static final class style {
        public static int Tema = 2130903040;
        public static int Tema_Invisivel = 2130903041;

        private style() {}
    }

    private R() {}
}
