/*
 * Stand-in do runtime nativo do jogo (libvitart) e do extrator de PKG. Não é o jogo: guarda o
 * que recebe, escreve numa linha de stderr cada início, mudança do estado do controle, toque e
 * toque no menu, e responde do próprio estado (contexto, quadros contados, shaders, painel).
 *
 * Contexto: 0 nos primeiros 120 quadros (só VOLTAR), depois 1 (seleção); CRUZ na seleção vai
 * para a luta (2); START na luta volta para a seleção.
 * Shaders: o total é o número de arquivos em <pasta>/shaders; cada quadro compila alguns.
 * Eventos do "jogo": a cada 60 quadros lê <pasta>/data/vitart_comandos.txt (e apaga), com
 * linhas "trofeu <NPWR> <id>" (anota em data/trophy/<NPWR>/unlocked.txt e avisa o Java) e
 * "relancar" (pede ao Java para recomeçar).
 *
 * PKG deste stand-in (sem cifra; nenhuma chave): o cabeçalho que o Instalador confere
 * ("\x7FPKG", be64 do tamanho total em 0x18, content id em 0x30) e, de 0x80 até o fim,
 * registros: be16 tamanho do caminho, caminho, be64 tamanho, dados. Os arquivos vão para o
 * destino. Códigos: 0 ok, 1 não abriu, 2 não é PKG, 3 registro cortado, 4 não gravou,
 * 5 caminho fora do destino, 6 licença ilegível.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <dirent.h>
#include <sys/stat.h>
#include <errno.h>

#define LOG(...) do { fprintf(stderr, "[vitart] " __VA_ARGS__); fputc('\n', stderr); fflush(stderr); } while (0)

static char pasta[4096];
static int contexto, botoes = -1, largura, altura;
static long quadros;
static long long ultimo, janela[120];
static int nJanela;
static int shaders, shadersFeitos;
static int painel, valores[4] = {1, 1, 0, 2};

static void copiar(JNIEnv *env, jstring s, char *dst, size_t n) {
    dst[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static int contarArquivos(const char *dir) {
    DIR *d = opendir(dir);
    int n = 0;
    struct dirent *e;
    if (!d) return 0;
    while ((e = readdir(d)) != NULL) if (e->d_name[0] != '.') n++;
    closedir(d);
    return n;
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeIniciar(JNIEnv *env, jclass c,
        jstring jpasta, jstring jprincipal, jint idioma, jstring jdriver, jstring jproporcao) {
    char principal[256], driver[4096], proporcao[64], sh[4200];
    copiar(env, jpasta, pasta, sizeof pasta);
    copiar(env, jprincipal, principal, sizeof principal);
    copiar(env, jdriver, driver, sizeof driver);
    copiar(env, jproporcao, proporcao, sizeof proporcao);
    snprintf(sh, sizeof sh, "%s/shaders", pasta);
    shaders = contarArquivos(sh);
    shadersFeitos = 0;
    contexto = 0;
    quadros = 0;
    nJanela = 0;
    ultimo = 0;
    botoes = -1;
    painel = 0;
    LOG("inicio pasta=%s principal=%s idioma=%d driver=%s proporcao=%s shaders=%d",
        pasta, principal, idioma, driver[0] ? driver : "(aparelho)", proporcao, shaders);
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeSuperficie(JNIEnv *env, jclass c,
        jobject sup, jint w, jint h) {
    largura = w;
    altura = h;
    LOG("superficie %dx%d", w, h);
}

static void comandos(JNIEnv *env, jclass c) {
    char arq[4200], linha[512];
    snprintf(arq, sizeof arq, "%s/data/vitart_comandos.txt", pasta);
    FILE *f = fopen(arq, "r");
    if (!f) return;
    while (fgets(linha, sizeof linha, f)) {
        char npwr[64];
        int id;
        if (sscanf(linha, "trofeu %63s %d", npwr, &id) == 2) {
            char dir[4300], un[4400];
            snprintf(dir, sizeof dir, "%s/data/trophy/%s", pasta, npwr);
            char tmp[4300];
            snprintf(tmp, sizeof tmp, "%s/data/trophy", pasta);
            mkdir(tmp, 0777);
            mkdir(dir, 0777);
            snprintf(un, sizeof un, "%s/unlocked.txt", dir);
            FILE *u = fopen(un, "a");
            if (u) { fprintf(u, "%d\n", id); fclose(u); }
            LOG("trofeu %s %d", npwr, id);
            jmethodID m = (*env)->GetStaticMethodID(env, c, "trofeuDesbloqueado", "(Ljava/lang/String;I)V");
            (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, npwr), id);
        } else if (strncmp(linha, "relancar", 8) == 0) {
            LOG("relancar");
            jmethodID m = (*env)->GetStaticMethodID(env, c, "pedirRelancar", "()V");
            (*env)->CallStaticVoidMethod(env, c, m);
        }
    }
    fclose(f);
    remove(arq);
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeQuadro(JNIEnv *env, jclass c, jlong nanos) {
    if (ultimo > 0) {
        janela[nJanela % 120] = nanos - ultimo;
        nJanela++;
    }
    ultimo = nanos;
    quadros++;
    if (contexto == 0 && quadros >= 120) contexto = 1;
    if (shadersFeitos < shaders) shadersFeitos += shaders / 90 + 1;
    if (shadersFeitos > shaders) shadersFeitos = shaders;
    if (quadros % 60 == 0) comandos(env, c);
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeControles(JNIEnv *env, jclass c,
        jint b, jint lx, jint ly, jint rx, jint ry) {
    if (b == botoes) return;
    int novos = b & ~(botoes < 0 ? 0 : botoes);
    botoes = b;
    LOG("controles botoes=0x%04x lx=%d ly=%d rx=%d ry=%d", b, lx, ly, rx, ry);
    if (contexto == 1 && (novos & 0x4000)) contexto = 2;        /* CRUZ: da seleção para a luta */
    else if (contexto == 2 && (novos & 0x0008)) contexto = 1;   /* START: de volta à seleção */
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeToque(JNIEnv *env, jclass c,
        jboolean aperta, jfloat x, jfloat y) {
    LOG("toque %s x=%.3f y=%.3f", aperta ? "aperta" : "solta", x, y);
}

JNIEXPORT jint JNICALL Java_com_bririfen_sfxt_GameActivity_nativeContexto(JNIEnv *env, jclass c) {
    return contexto;
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeSair(JNIEnv *env, jclass c) {
    LOG("sair quadros=%ld", quadros);
}

/* painel gráfico: 1000x700 unidades, 5 linhas de 100 a partir de 100; rótulos até 500 */
static void geometria(JNIEnv *env, jclass c, int aberto) {
    jfieldID f = (*env)->GetStaticFieldID(env, c, "menuGeometria", "[I");
    jintArray g = NULL;
    if (aberto) {
        jint v[7] = {1000, 700, 100, 100, 5, 500, 1000};
        g = (*env)->NewIntArray(env, 7);
        (*env)->SetIntArrayRegion(env, g, 0, 7, v);
    }
    (*env)->SetStaticObjectField(env, c, f, g);
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeMenuGraficos(JNIEnv *env, jclass c) {
    painel = 1;
    geometria(env, c, 1);
    LOG("menu graficos aberto");
}

JNIEXPORT jfloatArray JNICALL Java_com_bririfen_sfxt_GameActivity_nativeMenuRetangulo(JNIEnv *env, jclass c) {
    if (!painel) return NULL;
    jfloat r[4] = {0.25f, 0.15f, 0.5f, 0.7f};
    jfloatArray a = (*env)->NewFloatArray(env, 4);
    (*env)->SetFloatArrayRegion(env, a, 0, 4, r);
    return a;
}

JNIEXPORT void JNICALL Java_com_bririfen_sfxt_GameActivity_nativeMenuToque(JNIEnv *env, jclass c,
        jint linha, jint lado) {
    if (linha == 4) {                      /* a última linha fecha o painel */
        painel = 0;
        geometria(env, c, 0);
        LOG("menu toque linha=%d lado=%d: fechado", linha, lado);
        return;
    }
    if (linha >= 0 && linha < 4) valores[linha] += lado == 0 ? 1 : lado;
    LOG("menu toque linha=%d lado=%d valor=%d", linha, lado, linha >= 0 && linha < 4 ? valores[linha] : 0);
}

JNIEXPORT jintArray JNICALL Java_com_bririfen_sfxt_GameActivity_nativeShaders(JNIEnv *env, jclass c) {
    jint v[3] = {shadersFeitos, shaders, shadersFeitos < shaders};
    jintArray a = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, a, 0, 3, v);
    return a;
}

JNIEXPORT jfloatArray JNICALL Java_com_bririfen_sfxt_GameActivity_nativeMonitor(JNIEnv *env, jclass c) {
    int n = nJanela < 60 ? nJanela : 60;
    long long soma = 0, pior = 0;
    for (int i = 0; i < n; i++) {
        long long d = janela[(nJanela - 1 - i) % 120];
        soma += d;
        if (d > pior) pior = d;
    }
    float fps = n > 0 && soma > 0 ? n * 1e9f / soma : 0;
    jfloat v[9] = {n > 0 ? 1.f : 0.f, fps, pior / 1e6f, fps, 960, 544, (float) largura, (float) altura, 1};
    jfloatArray a = (*env)->NewFloatArray(env, 9);
    (*env)->SetFloatArrayRegion(env, a, 0, 9, v);
    return a;
}

/* ----------------------------------------------------------------- PKG */

static uint64_t be(const unsigned char *b, int n) {
    uint64_t v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | b[i];
    return v;
}

static int criarPais(char *caminho) {
    for (char *p = caminho + 1; *p; p++) {
        if (*p != '/') continue;
        *p = 0;
        if (mkdir(caminho, 0777) != 0 && errno != EEXIST) { *p = '/'; return -1; }
        *p = '/';
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_bririfen_sfxt_Instalador_nativeExtrairPkg(JNIEnv *env, jclass c,
        jstring jpkg, jstring jrif, jstring jdestino) {
    char pkg[4096], rif[4096], destino[4096];
    unsigned char h[0x80];
    copiar(env, jpkg, pkg, sizeof pkg);
    copiar(env, jrif, rif, sizeof rif);
    copiar(env, jdestino, destino, sizeof destino);
    FILE *r = fopen(rif, "rb");
    if (!r) return 6;
    fclose(r);
    FILE *f = fopen(pkg, "rb");
    if (!f) return 1;
    if (fread(h, 1, sizeof h, f) != sizeof h || memcmp(h, "\x7FPKG", 4) != 0) { fclose(f); return 2; }
    uint64_t total = be(h + 0x18, 8), pos = 0x80;
    int arquivos = 0;
    while (pos < total) {
        unsigned char t[8];
        char nome[1024], caminho[5200];
        if (fread(t, 1, 2, f) != 2) { fclose(f); return 3; }
        size_t n = (size_t) be(t, 2);
        if (n == 0 || n >= sizeof nome || fread(nome, 1, n, f) != n) { fclose(f); return 3; }
        nome[n] = 0;
        if (fread(t, 1, 8, f) != 8) { fclose(f); return 3; }
        uint64_t tam = be(t, 8);
        if (nome[0] == '/' || strstr(nome, "..")) { fclose(f); return 5; }
        snprintf(caminho, sizeof caminho, "%s/%s", destino, nome);
        if (criarPais(caminho) != 0) { fclose(f); return 4; }
        FILE *o = fopen(caminho, "wb");
        if (!o) { fclose(f); return 4; }
        char buf[65536];
        uint64_t falta = tam;
        while (falta > 0) {
            size_t q = falta < sizeof buf ? (size_t) falta : sizeof buf;
            if (fread(buf, 1, q, f) != q) { fclose(o); fclose(f); return 3; }
            fwrite(buf, 1, q, o);
            falta -= q;
        }
        fclose(o);
        arquivos++;
        pos += 2 + n + 8 + tam;
    }
    fclose(f);
    LOG("pkg %s: %d arquivos em %s", pkg, arquivos, destino);
    return 0;
}
