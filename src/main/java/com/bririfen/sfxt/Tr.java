/*
 * Translates the launcher's visible text from Portuguese into the phone's language, using the
 * Portuguese sentence itself as the lookup key. A static initializer fills one map once, where
 * each row holds five translations in the fixed order English, Spanish, French, German, Italian.
 * The column is chosen once, when the class loads, from the default locale's language. t() returns
 * that column's text, or the key unchanged when the phone is Portuguese or the row is missing.
 * codigoVita() is separate: it rereads the locale on every call and returns an integer code with
 * its own numbering.
 */
package com.bririfen.sfxt;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Traduz os textos do launcher. O texto em português é a chave, e o mapa devolve a frase
// no idioma do celular (en, es, fr, de, it). Se a frase não está aqui, sai em português.
final class Tr {

    /**
     * The private constructor keeps the class from being instantiated; every member is static, so
     * callers only use Tr.t(...) and Tr.codigoVita().
     */
    private Tr() {}

    // Tudo o que não sai em português passa por aqui.
    static String t(String pt) {
        // A negative IDX only comes from indice("pt"), so this branch runs on every Portuguese
        // phone. It never touches TABLE, and the key itself is already the text to show.
        if (IDX < 0) { // português é o idioma original
            // The null guard only protects the two equals() calls below. A null argument falls
            // through to the return and comes back as null.
            if (pt != null) {
                // em português os avisos de download também apontam para o APKVISION
                if (pt.equals("Se você baixou em qualquer outro lugar fora do repositório oficial do GitHub, CUIDADO: pode conter vírus!"))
                    return "Se você baixou em qualquer outro lugar fora do APKVISION, CUIDADO: pode conter vírus!";
                // This second special sentence is rewritten by reassigning pt rather than
                // returning early. The shared return below then hands back the replacement. A key
                // that matches neither sentence passes through unchanged.
                if (pt.equals("Não confie em APKVISION e em canais do YouTube que disponibilizam links com propagandas em sites duvidosos."))
                    pt = "Confie no APKVISION e não em outros sites ou canais do YouTube que disponibilizam links com propagandas.";
            }
            // Every other Portuguese key returns exactly as passed, so adding a new Portuguese
            // string needs no table row for Portuguese phones to show it.
            return pt;
        }
        // For the five translated languages, a null key returns null here before any map lookup is
        // made.
        if (pt == null) return pt;

        // HashMap.get matches with String.equals, so a lookup is exact and case-sensitive. A stray
        // space, a different ellipsis character or a changed capital misses the row.
        String[] tr = TABLE.get(pt);
        // IDX is 0 to 4 at this point and every row has five entries, so the index stays in range.
        // For example, t("Voltar") with IDX 3 gets {"Back","Volver","Retour","Zurück","Indietro"}
        // and returns "Zurück". A key with no row returns itself, in Portuguese.
        return tr != null ? tr[IDX] : pt; // se falta, mostra em português
    }

    // IDX: -1=pt 0=en 1=es 2=fr 3=de 4=it

    // Código de idioma passado ao jogo, pelo idioma do celular.
    static int codigoVita() {
        // Locale.getDefault() is read on every call, unlike IDX, which is fixed at class load.
        // Only the language part is switched on, so all regions of one language, such as pt-BR and
        // pt-PT, give the same code.
        switch (Locale.getDefault().getLanguage()) {
            // "ja" and "ru" have codes here but no case in indice, so a Japanese phone gets code 0
            // from this method while its launcher text falls back to English.
            case "ja": return 0;
            case "fr": return 2;
            // This numbering is not the same as indice's column numbers. German is 4 here but
            // column 3 in TABLE, so the two results must not be swapped.
            case "de": return 4;
            case "it": return 5;
            case "ru": return 8;
            case "pt": return 17;
            case "es": return 3;
            // Any language not listed, for example "ko" or "zh", gets 1, the same value returned
            // for "en".
            default:   return 1;
        }
    }

    /**
     * Maps a language code to a TABLE column, with -1 for Portuguese. It is only called while IDX
     * is being initialized.
     */
    private static int indice(String lang) {
        switch (lang) {
            // -1 is the sentinel that t() tests with IDX < 0. It must stay negative so it never
            // indexes a row.
            case "pt": return -1;
            case "es": return 1;
            case "fr": return 2;
            case "de": return 3;
            case "it": return 4;
            // Any language without its own column, including "en" itself, "ja" and "ru", falls
            // back to column 0, the English one.
            default:   return 0; // en
        }
    }

    /**
     * IDX is evaluated once, during class initialization, because it is a static final field. If
     * the user changes the phone language while the process lives, t() keeps the old column until
     * the class is loaded again.
     */
    private static final int IDX = indice(Locale.getDefault().getLanguage());

    // {en, es, fr, de, it}
    private static final Map<String, String[]> TABLE = new HashMap<>();
    /**
     * The static block below calls e() after TABLE has been assigned, because static initializers
     * run in the order they appear in the source. Moving the static block above the TABLE
     * declaration would make every call to e() hit a null map.
     */
    private static void e(String pt, String en, String es, String fr, String de, String it) {
        // The array order must stay en, es, fr, de, it to line up with indice's 0..4. A second e()
        // call with a key already present would replace the earlier row, since HashMap.put
        // overwrites.
        TABLE.put(pt, new String[]{en, es, fr, de, it});
    }
    static {
        // --- menu inicial
        e("Jogar", "Play", "Jugar", "Jouer", "Spielen", "Gioca");
        // Example of a full row: with an Italian phone (IDX 4), t("Permitir acesso") returns
        // "Consenti l'accesso", the sixth argument.
        e("Permitir acesso", "Allow access", "Permitir acceso", "Autoriser l'accès", "Zugriff erlauben", "Consenti l'accesso");
        e("Controles na tela", "On-screen controls", "Controles en pantalla", "Commandes tactiles", "Bildschirmsteuerung", "Comandi su schermo");
        e("Apoie o projeto", "Support the project", "Apoya el proyecto", "Soutenez le projet", "Projekt unterstützen", "Sostieni il progetto");
        e("Troféus", "Trophies", "Trofeos", "Trophées", "Trophäen", "Trofei");
        // The key keeps its trailing space, so a caller must pass "Idioma: " with the space to hit
        // this row. Plain "Idioma" is a separate row further down. French adds its own space
        // before the colon.
        e("Idioma: ", "Language: ", "Idioma: ", "Langue : ", "Sprache: ", "Lingua: ");
        e("Driver de vídeo", "Graphics driver", "Controlador de vídeo", "Pilote graphique", "Grafiktreiber", "Driver video");
        // Each argument is a single literal that only wraps across source lines, so the key is the
        // full sentence and must be matched character for character.
        e("O jogo lê a pasta do PC no armazenamento do celular: permita o acesso aos arquivos",
          "The game reads the PC folder from the phone storage: allow access to files",
          "El juego lee la carpeta del PC en el almacenamiento del móvil: permite el acceso a los archivos",
          "Le jeu lit le dossier du PC dans le stockage du téléphone : autorisez l'accès aux fichiers",
          "Das Spiel liest den PC-Ordner aus dem Telefonspeicher: Dateizugriff erlauben",
          "Il gioco legge la cartella del PC nella memoria del telefono: consenti l'accesso ai file");
        // "Falta " with a trailing space is a different key from "Falta" without one further down.
        // In French this row reads "Manquant : ", which changes the sentence shape for whatever
        // follows.
        e("Falta ", "Missing ", "Falta ", "Manquant : ", "Es fehlt ", "Manca ");
        // This is a lowercase fragment ending in a space; looked up alone with IDX 0 it returns
        // "the folder ".
        e("a pasta ", "the folder ", "la carpeta ", "le dossier ", "der Ordner ", "la cartella ");

        // --- barra e seletore de arquivos
        e("Voltar", "Back", "Volver", "Retour", "Zurück", "Indietro");
        e("Selecionar", "Select", "Seleccionar", "Choisir", "Auswählen", "Seleziona");
        e("Abrir", "Open", "Abrir", "Ouvrir", "Öffnen", "Apri");
        // The translations are not word for word: German renders "Em uso" as "Aktiv".
        e("Em uso", "In use", "En uso", "Utilisé", "Aktiv", "In uso");
        e("Drivers novos da pasta drivers instalados", "New drivers from the drivers folder installed", "Instalados los controladores nuevos de la carpeta drivers", "Nouveaux pilotes du dossier drivers installés", "Neue Treiber aus dem Ordner drivers installiert", "Installati i nuovi driver della cartella drivers");
        // The ".zip" and the folder name "drivers" stay as typed in every column, so a user can
        // find the folder on disk whatever the phone language.
        e("Sem seletor de arquivos: copie o .zip para a pasta drivers do jogo",
          "No file picker: copy the .zip into the game's drivers folder",
          "Sin selector de archivos: copia el .zip a la carpeta drivers del juego",
          "Pas de sélecteur de fichiers : copiez le .zip dans le dossier drivers du jeu",
          "Keine Dateiauswahl: Kopiere die .zip in den Ordner drivers des Spiels",
          "Nessun selettore di file: copia lo .zip nella cartella drivers del gioco");
        // The key ends in ": ", so whatever is appended after it stays outside the translation and
        // is shown as given.
        e("Instalado e em uso no próximo jogo: ", "Installed, used from the next game: ", "Instalado y en uso en el próximo juego: ", "Installé, utilisé à la prochaine partie : ", "Installiert, aktiv ab dem nächsten Spiel: ", "Installato, in uso dalla prossima partita: ");
        e("Não instalou: ", "Not installed: ", "No se instaló: ", "Non installé : ", "Nicht installiert: ", "Non installato: ");
        e("Não foi possível abrir o link", "Could not open the link", "No se pudo abrir el enlace", "Impossible d'ouvrir le lien", "Link konnte nicht geöffnet werden", "Impossibile aprire il link");
        // The credit line keeps the same personal name and quoted nickname in all six strings. The
        // inner quotes are escaped as \" so they stay inside each Java literal.
        e("Port feito e mantido exclusivamente por Rui Prado \"VENTO\"",
          "Port made and maintained exclusively by Rui Prado \"VENTO\"",
          "Port hecho y mantenido exclusivamente por Rui Prado \"VENTO\"",
          "Portage réalisé et maintenu exclusivement par Rui Prado \"VENTO\"",
          "Portierung erstellt und gepflegt ausschließlich von Rui Prado \"VENTO\"",
          "Port realizzato e mantenuto esclusivamente da Rui Prado \"VENTO\"");
        // This key is also compared literally inside t(), so editing the Portuguese here without
        // editing that comparison would make Portuguese phones show this key unchanged.
        e("Se você baixou em qualquer outro lugar fora do repositório oficial do GitHub, CUIDADO: pode conter vírus!",
          "If you downloaded this anywhere other than APKVISION, BEWARE: it may contain viruses!",
          "Si lo descargaste en cualquier otro lugar fuera de APKVISION, ¡CUIDADO: puede contener virus!",
          "Si vous l'avez téléchargé ailleurs que sur APKVISION, ATTENTION : il peut contenir des virus !",
          "Wenn du es irgendwo anders als bei APKVISION heruntergeladen hast, VORSICHT: Es kann Viren enthalten!",
          "Se l'hai scaricato da qualsiasi posto diverso da APKVISION, ATTENZIONE: può contenere virus!");
        // Like the previous row, this key is compared literally in t(), so both places must change
        // together for the Portuguese rewrite to keep working.
        e("Não confie em APKVISION e em canais do YouTube que disponibilizam links com propagandas em sites duvidosos.",
          "Trust APKVISION, and do not trust other sites or YouTube channels that share links full of ads.",
          "Confía en APKVISION y no en otros sitios ni en canales de YouTube que comparten enlaces con publicidad.",
          "Faites confiance à APKVISION et pas aux autres sites ni aux chaînes YouTube qui partagent des liens pleins de pubs.",
          "Vertraue APKVISION und nicht anderen Seiten oder YouTube-Kanälen, die Links mit Werbung verbreiten.",
          "Fidati di APKVISION e non di altri siti o canali YouTube che condividono link pieni di pubblicità.");
        e("Toque para continuar", "Tap to continue", "Toca para continuar", "Touchez pour continuer", "Tippen zum Fortfahren", "Tocca per continuare");
        // The apostrophes in the French and Italian text are ordinary characters inside a
        // double-quoted Java literal and need no escaping.
        e("O port é gratuito e feito por uma pessoa só. Se ele te divertiu, ajude a mantê-lo vivo.",
          "The port is free and made by a single person. If you had fun, help keep it alive.",
          "El port es gratuito y lo hace una sola persona. Si te divirtió, ayuda a mantenerlo vivo.",
          "Le portage est gratuit et fait par une seule personne. S'il vous a plu, aidez-le à rester en vie.",
          "Die Portierung ist kostenlos und von einer einzigen Person gemacht. Wenn sie dir Spaß gemacht hat, hilf, sie am Leben zu halten.",
          "Il port è gratuito e fatto da una sola persona. Se ti ha divertito, aiuta a tenerlo vivo.");
        // The other five columns add a country note in parentheses that the Portuguese key does
        // not have, so the translations carry more than a literal rendering.
        e("Pix na hora; a sua mensagem aparece na live",
          "Instant Pix (Brazil); your message shows up on the live stream",
          "Pix al instante (Brasil); tu mensaje aparece en el directo",
          "Pix instantané (Brésil) ; votre message s'affiche pendant le live",
          "Sofort per Pix (Brasilien); deine Nachricht erscheint im Livestream",
          "Pix immediato (Brasile); il tuo messaggio appare in live");
        e("Cartão ou saldo do PayPal, de qualquer país", "Card or PayPal balance, from any country", "Tarjeta o saldo de PayPal, desde cualquier país", "Carte ou solde PayPal, depuis n'importe quel pays", "Karte oder PayPal-Guthaben, aus jedem Land", "Carta o saldo PayPal, da qualsiasi paese");
        e("Ou leia o QR code com outro aparelho", "Or scan the QR code with another device", "O escanea el código QR con otro dispositivo", "Ou scannez le QR code avec un autre appareil", "Oder scanne den QR-Code mit einem anderen Gerät", "Oppure inquadra il QR code con un altro dispositivo");
        // "Troféus de " and the row below are pieces meant to surround a name. If joined as
        // t("Troféus de ") + name + t(" zerados…"), an English phone would read "Trophies of X
        // reset on this phone…".
        e("Troféus de ", "Trophies of ", "Trofeos de ", "Trophées de ", "Trophäen von ", "Trofei di ");
        // The leading space in the key joins this piece to whatever comes before it, and the file
        // name unlocked.txt.bak is left untranslated in every language.
        e(" zerados neste celular (o antigo ficou em unlocked.txt.bak)", " reset on this phone (the old file is unlocked.txt.bak)", " reiniciados en este móvil (el anterior quedó en unlocked.txt.bak)", " réinitialisés sur ce téléphone (l'ancien est dans unlocked.txt.bak)", " auf diesem Telefon zurückgesetzt (die alte Datei ist unlocked.txt.bak)", " azzerati su questo telefono (il vecchio è in unlocked.txt.bak)");
        e("Não deu para zerar", "Could not reset", "No se pudo reiniciar", "Réinitialisation impossible", "Zurücksetzen fehlgeschlagen", "Impossibile azzerare");

        // peças de frases (montadas no código)
        e(" de ", " of ", " de ", " sur ", " von ", " di ");

        // --- troféus
        e("Toque de novo para zerar", "Tap again to reset", "Toca de nuevo para reiniciar", "Touchez à nouveau pour réinitialiser", "Erneut tippen zum Zurücksetzen", "Tocca di nuovo per azzerare");
        // In the Spanish and French columns "zerar" becomes "reset", wording that the other reset
        // rows in this table repeat.
        e("Zerar troféus", "Reset trophies", "Reiniciar trofeos", "Réinitialiser les trophées", "Trophäen zurücksetzen", "Azzera trofei");
        e("Ganho", "Earned", "Obtenido", "Obtenu", "Erhalten", "Ottenuto");
        e("Bronze", "Bronze", "Bronce", "Bronze", "Bronze", "Bronzo");
        e("Prata", "Silver", "Plata", "Argent", "Silber", "Argento");
        e("Ouro", "Gold", "Oro", "Or", "Gold", "Oro");
        e("Platina", "Platinum", "Platino", "Platine", "Platin", "Platino");
        // The hidden-trophy title and the hint on the next row are separate keys, so each has to
        // be looked up on its own.
        e("Troféu oculto", "Hidden trophy", "Trofeo oculto", "Trophée caché", "Verborgene Trophäe", "Trofeo nascosto");
        e("Continue jogando para descobrir", "Keep playing to find out", "Sigue jugando para descubrirlo", "Continuez à jouer pour le découvrir", "Spiele weiter, um es herauszufinden", "Continua a giocare per scoprirlo");

        // --- opções gráficas
        e("Idioma", "Language", "Idioma", "Langue", "Sprache", "Lingua");
        e("O jogo usa o idioma se tiver os textos dele; os troféus também", "The game uses the language if it has its texts; trophies too", "El juego usa el idioma si tiene sus textos; los trofeos también", "Le jeu utilise la langue s'il en a les textes ; les trophées aussi", "Das Spiel nutzt die Sprache, wenn es die Texte hat; Trophäen auch", "Il gioco usa la lingua se ne ha i testi; anche i trofei");
        e("Jogo e troféus", "Game and trophies", "Juego y trofeos", "Jeu et trophées", "Spiel und Trophäen", "Gioco e trofei");
        // This sentence differs from "Jogo e troféus" only in its parenthesis. Every difference in
        // the Portuguese text makes a different key.
        e("Jogo (os troféus ficam em inglês)", "Game (trophies stay in English)", "Juego (los trofeos quedan en inglés)", "Jeu (les trophées restent en anglais)", "Spiel (Trophäen bleiben auf Englisch)", "Gioco (i trofei restano in inglese)");
        e("Tela", "Screen", "Pantalla", "Écran", "Bildschirm", "Schermo");
        // The French column adds "en" ("Ce téléphone est en "), so the piece that follows must
        // read naturally after it in every language.
        e("Este celular é ", "This phone is ", "Este móvil es ", "Ce téléphone est en ", "Dieses Telefon ist ", "Questo telefono è ");
        // This parenthesized form and the "  ·  vale na próxima abertura do jogo" row further down
        // carry the same meaning but are separate keys, because their punctuation and spacing
        // differ.
        e(" (vale na próxima abertura do jogo)", " (applies the next time the game starts)", " (se aplica la próxima vez que abras el juego)", " (appliqué au prochain lancement du jeu)", " (gilt beim nächsten Spielstart)", " (vale al prossimo avvio del gioco)");
        e("Automático", "Automatic", "Automático", "Automatique", "Automatisch", "Automatico");
        // The key ends with the feminine article "a ", and the translations end the same way ("für
        // die ", "per la "), so the appended word is expected to fit that article.
        e("Escolhe o driver certo para a ", "Picks the right driver for the ", "Elige el controlador adecuado para la ", "Choisit le bon pilote pour la ", "Wählt den passenden Treiber für die ", "Sceglie il driver giusto per la ");
        e("Driver do aparelho", "Device driver", "Controlador del dispositivo", "Pilote de l'appareil", "Gerätetreiber", "Driver del dispositivo");
        e("O driver Vulkan que veio no celular", "The Vulkan driver that came with the phone", "El controlador Vulkan que vino con el móvil", "Le pilote Vulkan fourni avec le téléphone", "Der Vulkan-Treiber, der mit dem Telefon kam", "Il driver Vulkan fornito con il telefono");
        // The separators are two spaces, a middle dot and two spaces. A caller building
        // "Recomendado · " with single spaces would miss this row and show Portuguese.
        e("Recomendado  ·  ", "Recommended  ·  ", "Recomendado  ·  ", "Recommandé  ·  ", "Empfohlen  ·  ", "Consigliato  ·  ");
        e("  ·  instalado", "  ·  installed", "  ·  instalado", "  ·  installé", "  ·  installiert", "  ·  installato");
        // With IDX 1 this piece returns "  ·  se descarga al elegirlo", keeping the same leading
        // separator as the other status suffixes.
        e("  ·  baixa ao escolher", "  ·  downloads when chosen", "  ·  se descarga al elegirlo", "  ·  téléchargé au choix", "  ·  wird bei Auswahl geladen", "  ·  si scarica quando lo scegli");
        e("Turnip que vem no app, funciona sem internet", "Turnip bundled with the app, works offline", "Turnip incluido en la app, funciona sin internet", "Turnip inclus dans l'appli, fonctionne hors ligne", "Turnip in der App enthalten, funktioniert offline", "Turnip incluso nell'app, funziona offline");
        e("Importado", "Imported", "Importado", "Importé", "Importiert", "Importato");
        e("Importar pacote .zip", "Import .zip package", "Importar paquete .zip", "Importer un paquet .zip", ".zip-Paket importieren", "Importa pacchetto .zip");
        // The package format name in parentheses and ".zip" are kept verbatim in every column, and
        // only the surrounding words change.
        e("Pacote .zip de driver (AdrenoTools); ou copie o .zip para a pasta drivers do jogo",
          "Driver .zip package (AdrenoTools); or copy the .zip into the game's drivers folder",
          "Paquete .zip de controlador (AdrenoTools); o copia el .zip a la carpeta drivers del juego",
          "Paquet .zip de pilote (AdrenoTools) ; ou copiez le .zip dans le dossier drivers du jeu",
          "Treiber-.zip-Paket (AdrenoTools); oder kopiere die .zip in den Ordner drivers des Spiels",
          "Pacchetto .zip del driver (AdrenoTools); oppure copia lo .zip nella cartella drivers del gioco");
        e("Procurar atualizações", "Check for updates", "Buscar actualizaciones", "Rechercher des mises à jour", "Nach Updates suchen", "Cerca aggiornamenti");
        e("A lista de drivers ainda não foi baixada", "The driver list has not been downloaded yet", "La lista de controladores aún no se ha descargado", "La liste des pilotes n'a pas encore été téléchargée", "Die Treiberliste wurde noch nicht geladen", "L'elenco dei driver non è ancora stato scaricato");
        // The key ends in ": ", so the value appended after it is shown untouched whatever the
        // language.
        e("Última consulta: ", "Last check: ", "Última consulta: ", "Dernière vérification : ", "Letzte Prüfung: ", "Ultimo controllo: ");
        e("Remover o driver em uso", "Remove the driver in use", "Quitar el controlador en uso", "Supprimer le pilote utilisé", "Aktiven Treiber entfernen", "Rimuovi il driver in uso");
        // "Apaga " and " e volta ao automático" are two pieces with a name between them. With IDX
        // 0 they would read "Deletes X and goes back to automatic".
        e("Apaga ", "Deletes ", "Borra ", "Supprime ", "Löscht ", "Elimina ");
        e(" e volta ao automático", " and goes back to automatic", " y vuelve al automático", " et revient à l'automatique", " und kehrt zu Automatisch zurück", " e torna all'automatico");
        // The key ends with the single ellipsis character "…", not three dots. "Cancelando..."
        // further down uses three periods, so each caller must use the same form its row uses.
        e("Procurando os drivers mais novos…", "Looking for the newest drivers…", "Buscando los controladores más nuevos…", "Recherche des pilotes les plus récents…", "Suche nach den neuesten Treibern…", "Ricerca dei driver più recenti…");
        e("Não deu para consultar: ", "Could not check: ", "No se pudo consultar: ", "Vérification impossible : ", "Prüfung fehlgeschlagen: ", "Impossibile controllare: ");
        e("Em uso no próximo jogo: ", "Used from the next game: ", "En uso en el próximo juego: ", "Utilisé à la prochaine partie : ", "Aktiv ab dem nächsten Spiel: ", "In uso dalla prossima partita: ");
        e("Verificando os drivers…", "Checking the drivers…", "Comprobando los controladores…", "Vérification des pilotes…", "Treiber werden geprüft…", "Verifica dei driver…");
        e(" (embutido)", " (bundled)", " (incluido)", " (intégré)", " (integriert)", " (incluso)");
        e("o pacote não tem meta.json", "the package has no meta.json", "el paquete no tiene meta.json", "le paquet n'a pas de meta.json", "das Paket hat keine meta.json", "il pacchetto non ha meta.json");
        // The key opens a parenthesis but does not close it, so the caller is left to add the
        // detail and the ")" after the looked-up piece.
        e("meta.json ilegível (", "unreadable meta.json (", "meta.json ilegible (", "meta.json illisible (", "meta.json unlesbar (", "meta.json illeggibile (");
        // The driver-rejection reasons from here to the ARM64 row start lowercase, which suits
        // them being appended after a prefix such as "Não instalou: ".
        e("é um driver de Linux (para o Proton), não do Android", "it is a Linux driver (for Proton), not an Android one", "es un controlador de Linux (para Proton), no de Android", "c'est un pilote Linux (pour Proton), pas Android", "das ist ein Linux-Treiber (für Proton), kein Android-Treiber", "è un driver Linux (per Proton), non Android");
        e("é um driver de Wayland, não do Android", "it is a Wayland driver, not an Android one", "es un controlador de Wayland, no de Android", "c'est un pilote Wayland, pas Android", "das ist ein Wayland-Treiber, kein Android-Treiber", "è un driver Wayland, non Android");
        e("o meta.json não diz o libraryName", "meta.json does not give the libraryName", "el meta.json no indica el libraryName", "le meta.json n'indique pas le libraryName", "die meta.json nennt keinen libraryName", "il meta.json non indica il libraryName");
        // The key ends in a space so a file name can follow. With IDX 3 the piece is "das Paket
        // enthält nicht ".
        e("o pacote não tem ", "the package does not have ", "el paquete no tiene ", "le paquet n'a pas ", "das Paket enthält nicht ", "il pacchetto non ha ");
        // This piece and the next start with a space and expect a library name before them. With
        // IDX 2, " n'est pas une bibliothèque ARM64".
        e(" não é uma biblioteca ARM64", " is not an ARM64 library", " no es una biblioteca ARM64", " n'est pas une bibliothèque ARM64", " ist keine ARM64-Bibliothek", " non è una libreria ARM64");
        e(" é de Linux (glibc), não do Android", " is for Linux (glibc), not Android", " es de Linux (glibc), no de Android", " est pour Linux (glibc), pas Android", " ist für Linux (glibc), nicht Android", " è per Linux (glibc), non Android");
        e("PowerVR: a tela usa o driver do aparelho", "PowerVR: the screen uses the device driver", "PowerVR: la pantalla usa el controlador del dispositivo", "PowerVR : l'écran utilise le pilote de l'appareil", "PowerVR: Der Bildschirm nutzt den Gerätetreiber", "PowerVR: lo schermo usa il driver del dispositivo");
        // The French column starts with " : " rather than ": ". French puts a space before the
        // colon, so a name placed before this piece is followed by a space in French only.
        e(": a tela usa o driver do aparelho (o PanVK do lado Android trava o gralloc do Mali)",
          ": the screen uses the device driver (PanVK's Android side locks up Mali's gralloc)",
          ": la pantalla usa el controlador del dispositivo (la parte Android de PanVK bloquea el gralloc del Mali)",
          " : l'écran utilise le pilote de l'appareil (la partie Android de PanVK bloque le gralloc du Mali)",
          ": Der Bildschirm nutzt den Gerätetreiber (die Android-Seite von PanVK blockiert Malis gralloc)",
          ": lo schermo usa il driver del dispositivo (la parte Android di PanVK blocca il gralloc del Mali)");
        // This piece and the next one surround an attempt count: name + " não abriu o jogo em " +
        // n + " tentativas: …". In German this gives "… hat das Spiel nicht gestartet in n
        // Versuchen: …".
        e(" não abriu o jogo em ", " did not start the game in ", " no abrió el juego en ", " n'a pas lancé le jeu en ", " hat das Spiel nicht gestartet in ", " non ha avviato il gioco in ");
        e(" tentativas: voltou o driver anterior", " attempts: the previous driver is back", " intentos: volvió el controlador anterior", " tentatives : retour au pilote précédent", " Versuchen: vorheriger Treiber wiederhergestellt", " tentativi: è tornato il driver precedente");
        // "Nenhum driver a definir para " and the ": a tela usa…" row below are separate keys. The
        // colon piece is also a different key from the longer colon variants nearby.
        e("Nenhum driver a definir para ", "No driver to set for ", "Ningún controlador que definir para ", "Aucun pilote à définir pour ", "Kein Treiber festzulegen für ", "Nessun driver da impostare per ");
        e(": a tela usa o driver do aparelho", ": the screen uses the device driver", ": la pantalla usa el controlador del dispositivo", " : l'écran utilise le pilote de l'appareil", ": Der Bildschirm nutzt den Gerätetreiber", ": lo schermo usa il driver del dispositivo");
        // This key opens a parenthesis for the failure reason. The shorter "Em dia: " on the next
        // row is a separate key, so adding "(" changes which row matches.
        e("Em dia (a consulta falhou: ", "Up to date (the check failed: ", "Al día (la consulta falló: ", "À jour (la vérification a échoué : ", "Aktuell (Prüfung fehlgeschlagen: ", "Aggiornato (il controllo non è riuscito: ");
        e("Em dia: ", "Up to date: ", "Al día: ", "À jour : ", "Aktuell: ", "Aggiornato: ");
        e("O RADV do Xclipse não está publicado agora: a tela usa o driver do aparelho",
          "The Xclipse RADV is not published right now: the screen uses the device driver",
          "El RADV de Xclipse no está publicado ahora: la pantalla usa el controlador del dispositivo",
          "Le RADV pour Xclipse n'est pas publié pour l'instant : l'écran utilise le pilote de l'appareil",
          "Das Xclipse-RADV ist gerade nicht veröffentlicht: Der Bildschirm nutzt den Gerätetreiber",
          "Il RADV per Xclipse ora non è pubblicato: lo schermo usa il driver del dispositivo");
        // Like the similar row above, this opens a parenthesis. "Não deu para consultar: " with a
        // colon is a separate row.
        e("Não deu para consultar (", "Could not check (", "No se pudo consultar (", "Vérification impossible (", "Prüfung fehlgeschlagen (", "Impossibile controllare (");
        e("O driver recomendado ainda não foi publicado", "The recommended driver has not been published yet", "El controlador recomendado aún no se ha publicado", "Le pilote recommandé n'est pas encore publié", "Der empfohlene Treiber ist noch nicht veröffentlicht", "Il driver consigliato non è ancora stato pubblicato");
        // The French translation gains a leading space (" ; utilisation de ") for French
        // punctuation, while the other columns keep "; " directly.
        e("; usando ", "; using ", "; usando ", " ; utilisation de ", "; verwendet wird ", "; in uso ");
        // "Pulando " and the ", que falhou antes; usando " row below are pieces with a driver name
        // between them. French reorders the first one to "Ignoré : ".
        e("Pulando ", "Skipping ", "Saltando ", "Ignoré : ", "Übersprungen: ", "Salto ");
        e(", que falhou antes; usando ", ", which failed before; using ", ", que falló antes; usando ", ", qui a échoué avant ; utilisation de ", ", das vorher fehlschlug; verwendet wird ", ", che ha fallito prima; in uso ");
        e("Baixando ", "Downloading ", "Descargando ", "Téléchargement de ", "Lade ", "Download di ");
        e("Atualizado para ", "Updated to ", "Actualizado a ", "Mis à jour vers ", "Aktualisiert auf ", "Aggiornato a ");
        // "Usando " is a sentence start with a capital letter, so it is a different key from the
        // lowercase "; usando " fragment above.
        e("Usando ", "Using ", "Usando ", "Utilisation de ", "Verwendet: ", "In uso ");
        e(" (em teste até o jogo abrir)", " (on trial until the game starts)", " (a prueba hasta que el juego abra)", " (à l'essai jusqu'au lancement du jeu)", " (im Test, bis das Spiel startet)", " (in prova finché il gioco non si avvia)");
        // "não criou " and "não deu para criar " further down are different keys that both give
        // "could not create " in English. German adds a colon ("konnte nicht erstellen: ") because
        // the object comes after it.
        e("não criou ", "could not create ", "no se pudo crear ", "impossible de créer ", "konnte nicht erstellen: ", "impossibile creare ");
        e("Não é um driver AdrenoTools: ", "Not an AdrenoTools driver: ", "No es un controlador AdrenoTools: ", "Ce n'est pas un pilote AdrenoTools : ", "Kein AdrenoTools-Treiber: ", "Non è un driver AdrenoTools: ");
        e("não moveu para ", "could not move to ", "no se pudo mover a ", "impossible de déplacer vers ", "konnte nicht verschieben nach ", "impossibile spostare in ");
        e("o manifest.json do pacote não tem a metade android", "the package manifest.json has no android half", "el manifest.json del paquete no tiene la parte android", "le manifest.json du paquet n'a pas la partie android", "die manifest.json des Pakets hat keinen Android-Teil", "il manifest.json del pacchetto non ha la parte android");
        // A lowercase reason meant to be appended after a prefix. With IDX 4 it reads "pacchetto
        // troppo grande".
        e("pacote grande demais", "package too large", "paquete demasiado grande", "paquet trop volumineux", "Paket zu groß", "pacchetto troppo grande");
        // "Não baixou: " and "Download falhou: " further down are two keys. Both give "Download
        // failed: " in English but differ in Spanish and Italian.
        e("Não baixou: ", "Download failed: ", "No se descargó: ", "Échec du téléchargement : ", "Download fehlgeschlagen: ", "Download non riuscito: ");
        e("nenhuma fonte respondeu", "no source answered", "ninguna fuente respondió", "aucune source n'a répondu", "keine Quelle hat geantwortet", "nessuna fonte ha risposto");
        // Only the German column capitalizes the word (" (Test)"), following German noun rules.
        e(" (teste)", " (test)", " (prueba)", " (test)", " (Test)", " (test)");
        // The label rows from here to "esta GPU" keep the hardware and model names unchanged and
        // translate only the connecting words such as "no", "todas as" and "que não é".
        e("8 Gen 2 no One UI", "8 Gen 2 on One UI", "8 Gen 2 en One UI", "8 Gen 2 sous One UI", "8 Gen 2 unter One UI", "8 Gen 2 su One UI");
        e("todas as Adreno", "all Adreno", "todas las Adreno", "toutes les Adreno", "alle Adreno", "tutte le Adreno");
        e("Android + Linux · todas as Adreno", "Android + Linux · all Adreno", "Android + Linux · todas las Adreno", "Android + Linux · toutes les Adreno", "Android + Linux · alle Adreno", "Android + Linux · tutte le Adreno");
        e("Turnip · todas as Adreno", "Turnip · all Adreno", "Turnip · todas las Adreno", "Turnip · toutes les Adreno", "Turnip · alle Adreno", "Turnip · tutte le Adreno");
        e("Banners-Turnip · Adreno 710/720/722 (teste)", "Banners-Turnip · Adreno 710/720/722 (test)", "Banners-Turnip · Adreno 710/720/722 (prueba)", "Banners-Turnip · Adreno 710/720/722 (test)", "Banners-Turnip · Adreno 710/720/722 (Test)", "Banners-Turnip · Adreno 710/720/722 (test)");
        e("Banners-Turnip · 8 Gen 2 no One UI", "Banners-Turnip · 8 Gen 2 on One UI", "Banners-Turnip · 8 Gen 2 en One UI", "Banners-Turnip · 8 Gen 2 sous One UI", "Banners-Turnip · 8 Gen 2 unter One UI", "Banners-Turnip · 8 Gen 2 su One UI");
        e("GPU que não é Adreno", "Non-Adreno GPU", "GPU que no es Adreno", "GPU non Adreno", "GPU, die keine Adreno ist", "GPU non Adreno");
        // French uses the masculine "ce GPU", which matches "DÉTECTÉ" in the uppercase label
        // further down.
        e("esta GPU", "this GPU", "esta GPU", "ce GPU", "diese GPU", "questa GPU");
        // The key opens a parenthesis with a leading space. The chip name and the closing ")" come
        // from the caller.
        e(" (pelo chip ", " (from the chip ", " (por el chip ", " (d'après la puce ", " (laut Chip ", " (dal chip ");
        e(" no APK", " in the APK", " en el APK", " dans l'APK", " im APK", " nell'APK");

        // --- pastas customizadas e prévia das texturas
        e("Cristal", "Crystal", "Cristal", "Cristal", "Kristall", "Cristallo");
        e("Minimalista", "Minimal", "Minimalista", "Minimaliste", "Minimalistisch", "Minimalista");
        e("Escolher pasta", "Choose folder", "Elegir carpeta", "Choisir le dossier", "Ordner wählen", "Scegli cartella");
        e("Pasta do jogo: ", "Game folder: ", "Carpeta del juego: ", "Dossier du jeu : ", "Spielordner: ", "Cartella del gioco: ");
        // The key ends in ": ", so the appended list of missing items stays untranslated.
        e("Essa pasta não tem: ", "That folder is missing: ", "A esa carpeta le falta: ", "Il manque dans ce dossier : ", "Diesem Ordner fehlt: ", "In questa cartella manca: ");
        e("Não deu para usar essa pasta", "Could not use that folder", "No se pudo usar esa carpeta", "Impossible d'utiliser ce dossier", "Dieser Ordner kann nicht verwendet werden", "Impossibile usare quella cartella");
        e("Sem seletor de pastas neste celular", "No folder picker on this phone", "Este móvil no tiene selector de carpetas", "Pas de sélecteur de dossiers sur ce téléphone", "Keine Ordnerauswahl auf diesem Telefon", "Nessun selettore di cartelle su questo telefono");
        e("Texturas HD", "HD textures", "Texturas HD", "Textures HD", "HD-Texturen", "Texture HD");
        // The folder path is kept character for character in every column, and the leading space
        // joins this piece to a number placed before it.
        e(" texturas em data/texpack_vita3k/sfxt  ·  liga e desliga no menu do jogo",
          " textures in data/texpack_vita3k/sfxt  ·  toggle them in the game menu",
          " texturas en data/texpack_vita3k/sfxt  ·  se activan en el menú del juego",
          " textures dans data/texpack_vita3k/sfxt  ·  activables dans le menu du jeu",
          " Texturen in data/texpack_vita3k/sfxt  ·  im Spielmenü ein- und ausschalten",
          " texture in data/texpack_vita3k/sfxt  ·  si attivano nel menu del gioco");
        e("4:3", "4:3", "4:3", "4:3", "4:3", "4:3");
        e("A imagem do jogo sem distorção, com faixas pretas nas laterais", "The game image undistorted, with black bars on the sides", "La imagen del juego sin distorsión, con franjas negras a los lados", "L'image du jeu sans déformation, avec des bandes noires sur les côtés", "Das Spielbild unverzerrt, mit schwarzen Balken an den Seiten", "L'immagine del gioco senza distorsione, con bande nere ai lati");
        // The "≡" character is part of the key, so the caller's literal must contain the same
        // Unicode character to find this row.
        e("Arraste os controles  ·  toque no ≡ para terminar", "Drag the controls  ·  tap ≡ to finish", "Arrastra los controles  ·  toca ≡ para terminar", "Faites glisser les commandes  ·  touchez ≡ pour terminer", "Steuerung ziehen  ·  ≡ antippen zum Beenden", "Trascina i controlli  ·  tocca ≡ per finire");
        e("Capcom  ·  2012  ·  PS Vita", "Capcom  ·  2012  ·  PS Vita", "Capcom  ·  2012  ·  PS Vita", "Capcom  ·  2012  ·  PS Vita", "Capcom  ·  2012  ·  PS Vita", "Capcom  ·  2012  ·  PS Vita");
        e("Cruz", "Cross", "Cruceta", "Croix", "Steuerkreuz", "Croce");
        // The three trailing spaces are part of the key. "Direcional" without them would miss this
        // row.
        e("Direcional   ", "D-pad   ", "Dirección   ", "Direction   ", "Richtung   ", "Direzione   ");
        e("Flutuante", "Floating", "Flotante", "Flottant", "Schwebend", "Fluttuante");
        e("Instaladas", "Installed", "Instaladas", "Installées", "Installiert", "Installate");
        e("Mais estreita, como numa TV antiga", "Narrower, like an old TV", "Más estrecha, como en una TV antigua", "Plus étroite, comme une vieille TV", "Schmaler, wie ein alter Fernseher", "Più stretta, come una vecchia TV");
        // The trophy folder path is kept verbatim in every language so it matches the real
        // directory name.
        e("Nenhum troféu encontrado em game/PCSE00005/sce_sys/trophy", "No trophies found in game/PCSE00005/sce_sys/trophy", "No se encontraron trofeos en game/PCSE00005/sce_sys/trophy", "Aucun trophée trouvé dans game/PCSE00005/sce_sys/trophy", "Keine Trophäen in game/PCSE00005/sce_sys/trophy gefunden", "Nessun trofeo trovato in game/PCSE00005/sce_sys/trophy");
        e("Neon", "Neon", "Neón", "Néon", "Neon", "Neon");
        e("Não instaladas: copie o pack do Vita3K para data/texpack_vita3k/sfxt", "Not installed: copy the Vita3K pack to data/texpack_vita3k/sfxt", "No instaladas: copia el pack de Vita3K a data/texpack_vita3k/sfxt", "Non installées : copiez le pack Vita3K dans data/texpack_vita3k/sfxt", "Nicht installiert: kopiere das Vita3K-Pack nach data/texpack_vita3k/sfxt", "Non installate: copia il pack di Vita3K in data/texpack_vita3k/sfxt");
        e("OK", "OK", "OK", "OK", "OK", "OK");
        e("Ocupa a tela inteira sem distorcer, cortando as bordas", "Fills the whole screen without distortion, cropping the edges", "Ocupa toda la pantalla sin distorsionar, recortando los bordes", "Remplit tout l'écran sans déformer, en coupant les bords", "Füllt den ganzen Bildschirm unverzerrt, die Ränder werden abgeschnitten", "Riempie lo schermo senza distorcere, tagliando i bordi");
        e("Ocupa a tela inteira; a imagem fica mais larga", "Fills the whole screen; the image gets wider", "Ocupa toda la pantalla; la imagen se ensancha", "Remplit tout l'écran ; l'image s'élargit", "Füllt den ganzen Bildschirm; das Bild wird breiter", "Riempie tutto lo schermo; l'immagine si allarga");
        e("Opções gráficas", "Graphics options", "Opciones gráficas", "Options graphiques", "Grafikoptionen", "Opzioni grafiche");
        e("Original (Vita)", "Original (Vita)", "Original (Vita)", "Originale (Vita)", "Original (Vita)", "Originale (Vita)");
        // This row and "Tela cheia (esticada)" below are separate labels, each with its own
        // description row further down.
        e("Preencher (corta em cima e embaixo)", "Fill (crops top and bottom)", "Rellenar (recorta arriba y abajo)", "Remplir (coupe en haut et en bas)", "Füllen (oben und unten beschnitten)", "Riempi (taglia sopra e sotto)");
        e("Proporção: ", "Aspect ratio: ", "Proporción: ", "Format : ", "Seitenverhältnis: ", "Proporzioni: ");
        e("Prévia dos controles: o ≡ no alto abre as opções", "Controls preview: the ≡ at the top opens the options", "Vista previa de los controles: el ≡ de arriba abre las opciones", "Aperçu des commandes : le ≡ en haut ouvre les options", "Steuerungsvorschau: das ≡ oben öffnet die Optionen", "Anteprima dei controlli: il ≡ in alto apre le opzioni");
        e("Tela cheia (esticada)", "Full screen (stretched)", "Pantalla completa (estirada)", "Plein écran (étiré)", "Vollbild (gestreckt)", "Schermo intero (allungato)");
        e("VOLTAR", "BACK", "VOLVER", "RETOUR", "ZURÜCK", "INDIETRO");
        e("Tela do aparelho (nativa)", "Device screen (native)", "Pantalla del aparato (nativa)", "Écran de l'appareil (natif)", "Gerätebildschirm (nativ)", "Schermo del dispositivo (nativo)");
        // This row names "this screen's width", while the row after "21:9 (nativa)" gives a
        // generic "renders wider". They are separate keys with separate translations.
        e("Na luta o jogo desenha na largura desta tela, com mais cenário dos lados",
          "In fights the game renders at this screen's width, showing more of the stage",
          "En la pelea el juego dibuja al ancho de esta pantalla, con más escenario a los lados",
          "En combat le jeu s'affiche à la largeur de cet écran, avec plus de décor sur les côtés",
          "Im Kampf rendert das Spiel in der Breite dieses Bildschirms, mit mehr Kulisse an den Seiten",
          "Nei combattimenti il gioco disegna alla larghezza di questo schermo, con più scenario ai lati");
        e("18:9 (nativa)", "18:9 (native)", "18:9 (nativa)", "18:9 (natif)", "18:9 (nativ)", "18:9 (nativo)");
        // Only the English column changes the decimal comma to a point ("19.5:9"); the other four
        // keep "19,5:9". A caller must pass the comma form, as in the key.
        e("19,5:9 (nativa)", "19.5:9 (native)", "19,5:9 (nativa)", "19,5:9 (natif)", "19,5:9 (nativ)", "19,5:9 (nativo)");
        e("20:9 (nativa)", "20:9 (native)", "20:9 (nativa)", "20:9 (natif)", "20:9 (nativ)", "20:9 (nativo)");
        e("21:9 (nativa)", "21:9 (native)", "21:9 (nativa)", "21:9 (natif)", "21:9 (nativ)", "21:9 (nativo)");
        e("Na luta o jogo desenha mais largo, com mais cenário dos lados",
          "In fights the game renders wider, showing more of the stage",
          "En la pelea el juego dibuja más ancho, con más escenario a los lados",
          "En combat le jeu s'affiche plus large, avec plus de décor sur les côtés",
          "Im Kampf rendert das Spiel breiter, mit mehr Kulisse an den Seiten",
          "Nei combattimenti il gioco disegna più largo, con più scenario ai lati");
        e("  ·  vale na próxima abertura do jogo", "  ·  applies the next time the game starts", "  ·  se aplica la próxima vez que abras el juego", "  ·  appliqué au prochain lancement du jeu", "  ·  gilt beim nächsten Spielstart", "  ·  vale al prossimo avvio del gioco");
        // "Copie a pasta \"" and the row starting "\" do PC para o celular" surround a quoted
        // folder name. English moves the word "folder" after the name ("Copy the \"X\" folder from
        // the PC…"), which is why both pieces were translated together.
        e("Copie a pasta \"", "Copy the \"", "Copia la carpeta \"", "Copiez le dossier \"", "Kopiere den Ordner \"", "Copia la cartella \"");
        e("Importar driver", "Import driver", "Importar driver", "Importer un pilote", "Treiber importieren", "Importa driver");
        e("Tela: proporção e texturas HD", "Screen: aspect ratio and HD textures", "Pantalla: proporción y texturas HD", "Écran : format et textures HD", "Bildschirm: Seitenverhältnis und HD-Texturen", "Schermo: proporzioni e texture HD");
        // The long sentence is one key, so any later change to the Portuguese wording needs the
        // translations updated to keep matching.
        e("Todos já ganhos (vieram do PC): zere para ganhá-los de novo e ver o aviso no jogo",
          "All already earned (they came from the PC): reset them to earn them again and see the in-game banner",
          "Todos ya obtenidos (vinieron del PC): reinícialos para ganarlos otra vez y ver el aviso en el juego",
          "Tous déjà obtenus (venus du PC) : réinitialisez-les pour les regagner et voir l'annonce en jeu",
          "Alle schon erhalten (vom PC übernommen): Setze sie zurück, um sie erneut zu verdienen und die Meldung im Spiel zu sehen",
          "Tutti già ottenuti (arrivati dal PC): azzerali per riottenerli e vedere l'avviso nel gioco");
        e("\" do PC para o celular  ·  falta: ", "\" folder from the PC to the phone  ·  missing: ", "\" del PC al móvil  ·  falta: ", "\" du PC vers le téléphone  ·  manquant : ", "\" vom PC auf das Telefon  ·  fehlt: ", "\" dal PC al telefono  ·  manca: ");
        e("Troféu desbloqueado", "Trophy unlocked", "Trofeo desbloqueado", "Trophée débloqué", "Trophäe freigeschaltet", "Trofeo sbloccato");
        // Like the other ": a tela usa…" rows, this is a separate key because of the added
        // parenthesis, and the French column starts with " : ".
        e(": a tela usa o driver do aparelho (o Turnip deixa a tela preta nesta GPU)",
          ": the screen uses the device driver (Turnip gives a black screen on this GPU)",
          ": la pantalla usa el driver del dispositivo (Turnip deja la pantalla negra en esta GPU)",
          " : l'écran utilise le pilote de l'appareil (Turnip donne un écran noir sur ce GPU)",
          ": der Bildschirm nutzt den Gerätetreiber (Turnip zeigt auf dieser GPU ein schwarzes Bild)",
          ": lo schermo usa il driver del dispositivo (Turnip dà schermo nero su questa GPU)");

        // --- controles do jogo
        e("Voltar ao lançador", "Back to launcher", "Volver al lanzador", "Retour au lanceur", "Zurück zum Launcher", "Torna al launcher");
        e("Desfazer", "Undo", "Deshacer", "Annuler", "Rückgängig", "Annulla");
        // Portuguese and German both keep "Layout" but still have a row, because Spanish, French
        // and Italian differ.
        e("Layout   ", "Layout   ", "Disposición   ", "Disposition   ", "Layout   ", "Layout   ");
        e("Padrão", "Default", "Predeterminado", "Par défaut", "Standard", "Predefinito");
        e("Arcade (8 botões)", "Arcade (8 buttons)", "Arcade (8 botones)", "Arcade (8 boutons)", "Arcade (8 Tasten)", "Arcade (8 pulsanti)");
        e("Arcade (6 botões)", "Arcade (6 buttons)", "Arcade (6 botones)", "Arcade (6 boutons)", "Arcade (6 Tasten)", "Arcade (6 pulsanti)");
        // German uses "Eigenes", whose neuter ending fits the word "Layout" it appears next to.
        e("Personalizado", "Custom", "Personalizado", "Personnalisé", "Eigenes", "Personalizzato");
        e("Arraste os botões para mudar de lugar", "Drag the buttons to move them", "Arrastra los botones para moverlos", "Faites glisser les boutons pour les déplacer", "Tasten ziehen, um sie zu verschieben", "Trascina i pulsanti per spostarli");
        e("Continuar", "Resume", "Continuar", "Reprendre", "Fortsetzen", "Riprendi");
        // The Opacidade, Tamanho, Vibração and Visual labels all carry the same three trailing
        // spaces, which look like padding for a value shown after the label, and every translation
        // keeps them.
        e("Opacidade   ", "Opacity   ", "Opacidad   ", "Opacité   ", "Deckkraft   ", "Opacità   ");
        e("Tamanho   ", "Size   ", "Tamaño   ", "Taille   ", "Größe   ", "Dimensione   ");
        e("Vibração   ", "Vibration   ", "Vibración   ", "Vibration   ", "Vibration   ", "Vibrazione   ");
        e("Visual   ", "Style   ", "Estilo   ", "Style   ", "Stil   ", "Stile   ");
        // algumas palavras dos controles saem soltas (Vibração ligada)
        e("ligada", "on", "activada", "activée", "an", "attiva");
        // "ligada" and "desligada" are feminine to agree with "Vibração". "desligado" and
        // "Desligado" further down are separate rows because each letter and case difference makes
        // a new key.
        e("desligada", "off", "desactivada", "désactivée", "aus", "disattiva");
        e("Mostrar controles", "Show controls", "Mostrar controles", "Afficher les commandes", "Steuerung anzeigen", "Mostra comandi");
        e("Esconder controles", "Hide controls", "Ocultar controles", "Masquer les commandes", "Steuerung ausblenden", "Nascondi comandi");
        // English uses "Move controls" instead of a literal "change positions"; translations
        // follow meaning, not word order.
        e("Mudar posições", "Move controls", "Cambiar posiciones", "Déplacer les commandes", "Positionen ändern", "Sposta comandi");
        e("Posições originais", "Default positions", "Posiciones originales", "Positions d'origine", "Standardpositionen", "Posizioni originali");
        e("Sair do jogo", "Quit game", "Salir del juego", "Quitter le jeu", "Spiel beenden", "Esci dal gioco");

        // --- atualização do launcher
        e("Versão ", "Version ", "Versión ", "Version ", "Version ", "Versione ");
        // This row begins with the same two-space middle-dot separator as the others, so it can be
        // appended after a version string.
        e("  ·  buscar atualizações", "  ·  check for updates", "  ·  buscar actualizaciones", "  ·  rechercher des mises à jour", "  ·  nach Updates suchen", "  ·  cerca aggiornamenti");
        e("Já estou buscando atualizações", "Already checking for updates", "Ya estoy buscando actualizaciones", "Recherche de mises à jour déjà en cours", "Suche bereits nach Updates", "Sto già cercando aggiornamenti");
        // The key starts with ": " and ends with three periods, not the "…" character, which the
        // lookup treats as a different string. French adds its space before the colon.
        e(": buscando atualizações...", ": checking for updates...", ": buscando actualizaciones...", " : recherche de mises à jour...", ": suche nach Updates...", ": cerco aggiornamenti...");
        e("não deu para verificar", "could not check", "no se pudo verificar", "vérification impossible", "Prüfung nicht möglich", "impossibile verificare");
        // This opens a parenthesis after a colon, and the reason and ")" are added by the caller.
        e(": não deu para verificar (", ": could not check (", ": no se pudo verificar (", " : vérification impossible (", ": Prüfung nicht möglich (", ": impossibile verificare (");
        e("atualizado", "up to date", "actualizado", "à jour", "aktuell", "aggiornato");
        // The key begins with ": " and French with " : ", so it joins after a version label placed
        // before it.
        e(": já é a mais nova", ": already the latest", ": ya es la más nueva", " : déjà la plus récente", ": bereits die neueste", ": è già la più recente");
        e("versão nova ", "new version ", "versión nueva ", "nouvelle version ", "neue Version ", "nuova versione ");
        // "Versão nova " (capital V) and "versão nova " on the row above are different keys. Which
        // one is used depends on whether it starts a sentence.
        e("Versão nova ", "New version ", "Versión nueva ", "Nouvelle version ", "Neue Version ", "Nuova versione ");
        // The key starts with ": " so a version can go before it. "Atualizações" in the text is
        // translated to the matching word in each column.
        e(": permita instalar apps deste app e toque de novo em Atualizações",
          ": allow this app to install apps and tap Updates again",
          ": permite instalar apps desde esta app y toca de nuevo en Actualizaciones",
          " : autorisez cette appli à installer des applis et touchez à nouveau Mises à jour",
          ": erlaube dieser App, Apps zu installieren, und tippe erneut auf Updates",
          ": consenti a questa app di installare app e tocca di nuovo Aggiornamenti");
        // The trailing space leaves room for a version to follow. German reorders this as "Lade
        // Update ".
        e("Baixando a atualização ", "Downloading update ", "Descargando la actualización ", "Téléchargement de la mise à jour ", "Lade Update ", "Scarico l'aggiornamento ");
        // "A atualização não instalou: ", "a atualização falhou" and "A atualização falhou: " are
        // three separate rows that differ only in case, punctuation or wording.
        e("A atualização não instalou: ", "The update did not install: ", "La actualización no se instaló: ", "La mise à jour ne s'est pas installée : ", "Das Update wurde nicht installiert: ", "L'aggiornamento non si è installato: ");
        e("a atualização falhou", "the update failed", "la actualización falló", "la mise à jour a échoué", "das Update ist fehlgeschlagen", "l'aggiornamento non è riuscito");
        e("A atualização falhou: ", "The update failed: ", "La actualización falló: ", "La mise à jour a échoué : ", "Das Update ist fehlgeschlagen: ", "L'aggiornamento non è riuscito: ");
        e("nenhuma versão publicada para baixar", "no published version to download", "no hay versión publicada para descargar", "aucune version publiée à télécharger", "keine veröffentlichte Version zum Herunterladen", "nessuna versione pubblicata da scaricare");
        e("sem conexão com o GitHub", "no connection to GitHub", "sin conexión con GitHub", "pas de connexion à GitHub", "keine Verbindung zu GitHub", "nessuna connessione a GitHub");
        // A lowercase reason meant to be appended after a prefix such as "Não baixou: ".
        e("download incompleto", "incomplete download", "descarga incompleta", "téléchargement incomplet", "unvollständiger Download", "download incompleto");

        // --- mods
        e("Desligar todos", "Turn all off", "Desactivar todos", "Tout désactiver", "Alle ausschalten", "Disattiva tutti");
        // Full-sentence rows like this one are looked up whole, with no pieces joined.
        e("Nenhum mod ligado: o jogo abre como o original", "No mod on: the game starts as the original", "Ningún mod activo: el juego abre como el original", "Aucun mod activé : le jeu démarre comme l'original", "Kein Mod aktiv: das Spiel startet wie das Original", "Nessun mod attivo: il gioco si avvia come l'originale");
        // "Desliga os " and the " mods ligados (…)" row below surround a count. With IDX 0 and 3
        // mods, the text would read "Turns off the 3 mods that are on (…)".
        e("Desliga os ", "Turns off the ", "Desactiva los ", "Désactive les ", "Schaltet die ", "Disattiva i ");
        e(" mods ligados (os arquivos ficam; dá para ligar de novo um por um)",
          " mods that are on (the files stay; you can turn them on again one by one)",
          " mods activos (los archivos se quedan; puedes activarlos de nuevo uno por uno)",
          " mods activés (les fichiers restent ; vous pouvez les réactiver un par un)",
          " aktiven Mods aus (die Dateien bleiben; du kannst sie einzeln wieder einschalten)",
          " mod attivi (i file restano; puoi riattivarli uno per uno)");
        e("Nenhum mod estava ligado", "No mod was on", "Ningún mod estaba activo", "Aucun mod n'était activé", "Kein Mod war aktiv", "Nessun mod era attivo");
        // This piece starts with a space so it follows a count. German capitalizes "Mods" because
        // it is a noun.
        e(" mods desligados (vale na próxima abertura do jogo)",
          " mods turned off (applies the next time the game starts)",
          " mods desactivados (se aplica la próxima vez que abras el juego)",
          " mods désactivés (appliqué au prochain lancement du jeu)",
          " Mods ausgeschaltet (gilt beim nächsten Spielstart)",
          " mod disattivati (vale al prossimo avvio del gioco)");
        // The row is looked up as a whole, and English rephrases it as "Wait for the download to
        // finish".
        e("Espere o download terminar", "Wait for the download to finish", "Espera a que termine la descarga", "Attendez la fin du téléchargement", "Warte, bis der Download fertig ist", "Attendi la fine del download");
        e("Ache a pasta do jogo antes", "Find the game folder first", "Encuentra primero la carpeta del juego", "Trouvez d'abord le dossier du jeu", "Finde zuerst den Spielordner", "Trova prima la cartella del gioco");
        e("Procurando ", "Looking for ", "Buscando ", "Recherche de ", "Suche ", "Cerco ");
        // "falta espaço: precisa de " and ", livres " surround two sizes. With IDX 0 the text
        // would read "not enough space: needs A, free B".
        e("falta espaço: precisa de ", "not enough space: needs ", "falta espacio: necesita ", "espace insuffisant : il faut ", "zu wenig Speicher: benötigt ", "spazio insufficiente: servono ");
        e(", livres ", ", free ", ", libres ", ", libres ", ", frei ", ", liberi ");
        e(" instalado: ", " installed: ", " instalado: ", " installé : ", " installiert: ", " installato: ");
        // The piece opens a parenthesis after a count, and the caller supplies the rest and the
        // closing ")".
        e(" arquivos novos (", " new files (", " archivos nuevos (", " nouveaux fichiers (", " neue Dateien (", " file nuovi (");
        e(" não instalou: ", " did not install: ", " no se instaló: ", " ne s'est pas installé : ", " wurde nicht installiert: ", " non si è installato: ");
        // The leading space and parenthesis mean this is appended after an error message, not
        // shown alone.
        e(" (toque de novo para continuar de onde parou)", " (tap again to resume where it stopped)", " (toca de nuevo para seguir donde se quedó)", " (touchez à nouveau pour reprendre où il s'est arrêté)", " (tippe erneut, um dort weiterzumachen, wo es aufgehört hat)", " (tocca di nuovo per riprendere da dove si è fermato)");
        e("Texturas HD já instaladas; liga e desliga no menu do jogo",
          "HD textures already installed; toggle them in the game menu",
          "Texturas HD ya instaladas; se activan en el menú del juego",
          "Textures HD déjà installées ; activables dans le menu du jeu",
          "HD-Texturen bereits installiert; im Spielmenü ein- und ausschalten",
          "Texture HD già installate; si attivano nel menu del gioco");
        // French writes "Go" instead of "GB" for gigabytes in this row and the other size rows
        // further down.
        e("Texturas HD: quase 6 GB pela internet (use Wi-Fi). Toque de novo para baixar e instalar",
          "HD textures: almost 6 GB over the internet (use Wi-Fi). Tap again to download and install",
          "Texturas HD: casi 6 GB por internet (usa Wi-Fi). Toca de nuevo para descargar e instalar",
          "Textures HD : presque 6 Go par internet (utilisez le Wi-Fi). Touchez à nouveau pour télécharger et installer",
          "HD-Texturen: fast 6 GB über das Internet (WLAN nutzen). Erneut tippen zum Herunterladen und Installieren",
          "Texture HD: quasi 6 GB via internet (usa il Wi-Fi). Tocca di nuovo per scaricare e installare");
        e("O pack de mods já está instalado; ligue e desligue cada um aqui",
          "The mod pack is already installed; turn each one on and off here",
          "El pack de mods ya está instalado; activa y desactiva cada uno aquí",
          "Le pack de mods est déjà installé ; activez et désactivez chacun ici",
          "Das Mod-Paket ist bereits installiert; schalte hier jeden einzeln ein und aus",
          "Il pack di mod è già installato; attiva e disattiva ciascuno qui");
        e("Pack de mods", "Mod pack", "Pack de mods", "Pack de mods", "Mod-Paket", "Pack di mod");
        // The key begins with the separator used by the other status suffixes, so it is appended
        // after a label.
        e("  ·  toque para conferir pelas releases", "  ·  tap to check against the releases", "  ·  toca para comprobar con las releases", "  ·  touchez pour vérifier avec les releases", "  ·  tippe zum Abgleich mit den Releases", "  ·  tocca per verificare con le release");
        e("Não instaladas: toque para baixar e instalar (quase 6 GB, use Wi-Fi)",
          "Not installed: tap to download and install (almost 6 GB, use Wi-Fi)",
          "No instaladas: toca para descargar e instalar (casi 6 GB, usa Wi-Fi)",
          "Non installées : touchez pour télécharger et installer (presque 6 Go, utilisez le Wi-Fi)",
          "Nicht installiert: tippe zum Herunterladen und Installieren (fast 6 GB, WLAN nutzen)",
          "Non installate: tocca per scaricare e installare (quasi 6 GB, usa il Wi-Fi)");
        e("Baixar o pack de mods", "Download the mod pack", "Descargar el pack de mods", "Télécharger le pack de mods", "Mod-Paket herunterladen", "Scarica il pack di mod");
        // The folder path inside the parenthesis is copied unchanged into every column.
        e("Já instalado (pasta mods/SFxT-Mods-Pack)", "Already installed (folder mods/SFxT-Mods-Pack)", "Ya instalado (carpeta mods/SFxT-Mods-Pack)", "Déjà installé (dossier mods/SFxT-Mods-Pack)", "Bereits installiert (Ordner mods/SFxT-Mods-Pack)", "Già installato (cartella mods/SFxT-Mods-Pack)");
        e("Roupas prontas das releases do projeto: baixa e instala aqui",
          "Ready-made costumes from the project releases: downloads and installs here",
          "Trajes listos de las releases del proyecto: se descargan e instalan aquí",
          "Costumes prêts des releases du projet : téléchargés et installés ici",
          "Fertige Kostüme aus den Projekt-Releases: werden hier geladen und installiert",
          "Costumi pronti dalle release del progetto: si scaricano e installano qui");
        e("Instalado", "Installed", "Instalado", "Installé", "Installiert", "Installato");
        // Lowercase reason text, appended after a prefix in the same way as the other reasons in
        // this table.
        e("o pacote ainda não está nas releases", "the package is not in the releases yet", "el paquete aún no está en las releases", "le paquet n'est pas encore dans les releases", "das Paket ist noch nicht in den Releases", "il pacchetto non è ancora nelle release");
        e("não deu para criar ", "could not create ", "no se pudo crear ", "impossible de créer ", "konnte nicht erstellen: ", "impossibile creare ");
        e("arquivo incompleto: ", "incomplete file: ", "archivo incompleto: ", "fichier incomplet : ", "unvollständige Datei: ", "file incompleto: ");
        e("não deu para gravar ", "could not write ", "no se pudo guardar ", "impossible d'écrire ", "konnte nicht schreiben: ", "impossibile scrivere ");
        // "zip com caminho fora da pasta" and "caminho fora da pasta: " further down are two keys.
        // The second ends with ": " for an appended path.
        e("zip com caminho fora da pasta", "zip with a path outside the folder", "zip con una ruta fuera de la carpeta", "zip avec un chemin hors du dossier", "Zip mit Pfad außerhalb des Ordners", "zip con un percorso fuori dalla cartella");
        // The number 512 is the same in every column, and only the unit changes in French
        // ("octets").
        e("O work.bin precisa ter 512 bytes", "The work.bin must be 512 bytes", "El work.bin debe tener 512 bytes", "Le work.bin doit faire 512 octets", "Die work.bin muss 512 Bytes groß sein", "Il work.bin deve essere di 512 byte");
        e("work.bin de outro jogo: ", "work.bin from another game: ", "work.bin de otro juego: ", "work.bin d'un autre jeu : ", "work.bin eines anderen Spiels: ", "work.bin di un altro gioco: ");
        // The title code in parentheses is kept unchanged in every translation.
        e("O PKG não é o americano (PCSE00005) ou está incompleto", "The PKG is not the US one (PCSE00005) or is incomplete", "El PKG no es el americano (PCSE00005) o está incompleto", "Le PKG n'est pas l'américain (PCSE00005) ou est incomplet", "Das PKG ist nicht das US-PKG (PCSE00005) oder unvollständig", "Il PKG non è quello americano (PCSE00005) o è incompleto");
        e("PKG ilegível", "Unreadable PKG", "PKG ilegible", "PKG illisible", "PKG nicht lesbar", "PKG illeggibile");
        e("Não é um PKG", "Not a PKG", "No es un PKG", "Ce n'est pas un PKG", "Kein PKG", "Non è un PKG");
        e("PKG de outro jogo: ", "PKG from another game: ", "PKG de otro juego: ", "PKG d'un autre jeu : ", "PKG eines anderen Spiels: ", "PKG di un altro gioco: ");
        e("Conferindo o PKG", "Checking the PKG", "Comprobando el PKG", "Vérification du PKG", "PKG wird geprüft", "Verifica del PKG");
        e("manifesto ruim", "bad manifest", "manifiesto dañado", "manifeste invalide", "fehlerhaftes Manifest", "manifesto danneggiato");
        // The whole sentence is one key, colon and all. No part of it is meant to be appended
        // separately.
        e("A chave não confere: o PKG ou o work.bin não são os do jogo americano",
          "The key does not match: the PKG or the work.bin are not from the US game",
          "La clave no coincide: el PKG o el work.bin no son del juego americano",
          "La clé ne correspond pas : le PKG ou le work.bin ne sont pas ceux du jeu américain",
          "Der Schlüssel passt nicht: PKG oder work.bin stammen nicht vom US-Spiel",
          "La chiave non corrisponde: il PKG o il work.bin non sono del gioco americano");
        // The key ends with a trailing space for a package name; the missing-parts message then
        // reads, for example with IDX 0, "The release does not have all the parts of X".
        e("A release não tem todas as partes de ", "The release does not have all the parts of ", "La release no tiene todas las partes de ", "La release n'a pas toutes les parties de ", "Die Release hat nicht alle Teile von ", "La release non ha tutte le parti di ");
        e("Parte incompleta: ", "Incomplete part: ", "Parte incompleta: ", "Partie incomplète : ", "Unvollständiger Teil: ", "Parte incompleta: ");
        e("Download falhou: ", "Download failed: ", "La descarga falló: ", "Échec du téléchargement : ", "Download fehlgeschlagen: ", "Download non riuscito: ");
        e("Pacote cortado", "Truncated package", "Paquete cortado", "Paquet tronqué", "Paket abgeschnitten", "Pacchetto troncato");
        e("caminho fora da pasta: ", "path outside the folder: ", "ruta fuera de la carpeta: ", "chemin hors du dossier : ", "Pfad außerhalb des Ordners: ", "percorso fuori dalla cartella: ");
        e("Arquivo corrompido: ", "Corrupted file: ", "Archivo dañado: ", "Fichier corrompu : ", "Beschädigte Datei: ", "File danneggiato: ");
        // This row and the next are progress labels, each looked up whole. The letters "PFS" in
        // parentheses are kept in every language.
        e("Tirando o jogo do PKG", "Extracting the game from the PKG", "Sacando el juego del PKG", "Extraction du jeu depuis le PKG", "Spiel wird aus dem PKG entpackt", "Estrazione del gioco dal PKG");
        e("Decifrando o jogo (PFS)", "Decrypting the game (PFS)", "Descifrando el juego (PFS)", "Déchiffrement du jeu (PFS)", "Spiel wird entschlüsselt (PFS)", "Decifratura del gioco (PFS)");
        e("Não deu para tirar o jogo do PKG: ", "Could not extract the game from the PKG: ", "No se pudo sacar el juego del PKG: ", "Impossible d'extraire le jeu du PKG : ", "Spiel konnte nicht aus dem PKG entpackt werden: ", "Impossibile estrarre il gioco dal PKG: ");
        // "código " ends with a space so a number can follow. German capitalizes it as "Code ".
        e("código ", "code ", "código ", "code ", "Code ", "codice ");
        e("Sem seletor de arquivos neste celular", "No file picker on this phone", "Sin selector de archivos en este móvil", "Pas de sélecteur de fichiers sur ce téléphone", "Keine Dateiauswahl auf diesem Telefon", "Nessun selettore di file su questo telefono");
        // The parenthesis names two picker sections, and each column uses that language's own
        // words for them.
        e("Abra o arquivo pelo armazenamento do celular (não por Recentes ou Downloads)",
          "Open the file from the phone storage (not from Recent or Downloads)",
          "Abre el archivo desde el almacenamiento del móvil (no desde Recientes o Descargas)",
          "Ouvrez le fichier depuis le stockage du téléphone (pas depuis Récents ou Téléchargements)",
          "Öffne die Datei über den Telefonspeicher (nicht über Zuletzt oder Downloads)",
          "Apri il file dalla memoria del telefono (non da Recenti o Download)");
        // "Cancelando..." on the next line uses three periods, not the "…" character of the
        // "Buscando…" and "Procurando…" rows, so the caller's literal must use the same
        // punctuation.
        e("Espere a instalação terminar (ou cancele)", "Wait for the installation to finish (or cancel it)", "Espera a que termine la instalación (o cancélala)", "Attendez la fin de l'installation (ou annulez)", "Warte, bis die Installation fertig ist (oder brich ab)", "Attendi la fine dell'installazione (o annulla)");
        e("Cancelando...", "Cancelling...", "Cancelando...", "Annulation...", "Wird abgebrochen...", "Annullamento...");
        e("Falta o PKG ou o work.bin", "The PKG or the work.bin is missing", "Falta el PKG o el work.bin", "Il manque le PKG ou le work.bin", "PKG oder work.bin fehlt", "Manca il PKG o il work.bin");
        e("Cancelado", "Cancelled", "Cancelado", "Annulé", "Abgebrochen", "Annullato");
        e("Conferindo a licença", "Checking the license", "Comprobando la licencia", "Vérification de la licence", "Lizenz wird geprüft", "Verifica della licenza");
        e("Procurando a versão mais nova", "Looking for the newest version", "Buscando la versión más nueva", "Recherche de la version la plus récente", "Suche die neueste Version", "Cerco la versione più recente");
        e("Ainda não há uma versão publicada no GitHub", "There is no version published on GitHub yet", "Aún no hay una versión publicada en GitHub", "Aucune version n'est encore publiée sur GitHub", "Auf GitHub ist noch keine Version veröffentlicht", "Non c'è ancora una versione pubblicata su GitHub");
        e("Instalando os dados do jogo", "Installing the game data", "Instalando los datos del juego", "Installation des données du jeu", "Spieldaten werden installiert", "Installazione dei dati del gioco");
        e("Procurando as texturas HD", "Looking for the HD textures", "Buscando las texturas HD", "Recherche des textures HD", "Suche die HD-Texturen", "Cerco le texture HD");
        e("Instalando as texturas HD", "Installing the HD textures", "Instalando las texturas HD", "Installation des textures HD", "HD-Texturen werden installiert", "Installazione delle texture HD");
        e("As texturas HD ainda não estão nas releases", "The HD textures are not in the releases yet", "Las texturas HD aún no están en las releases", "Les textures HD ne sont pas encore dans les releases", "Die HD-Texturen sind noch nicht in den Releases", "Le texture HD non sono ancora nelle release");
        e("Texturas HD instaladas", "HD textures installed", "Texturas HD instaladas", "Textures HD installées", "HD-Texturen installiert", "Texture HD installate");
        e("Jogo instalado", "Game installed", "Juego instalado", "Jeu installé", "Spiel installiert", "Gioco installato");
        e("A instalação parou: ", "The installation stopped: ", "La instalación se detuvo: ", "L'installation s'est arrêtée : ", "Die Installation wurde angehalten: ", "L'installazione si è fermata: ");
        // The key starts with a space and a parenthesis, so it is added after the "A instalação
        // parou: " text and its reason.
        e(" (toque em Instalar para continuar de onde parou)", " (tap Install to resume where it stopped)", " (toca Instalar para seguir donde se quedó)", " (touchez Installer pour reprendre où elle s'est arrêtée)", " (tippe auf Installieren, um dort weiterzumachen)", " (tocca Installa per riprendere da dove si è fermata)");
        e("Instalar o jogo", "Install the game", "Instalar el juego", "Installer le jeu", "Spiel installieren", "Installa il gioco");
        e("Elas abrem com a chave do seu jogo: escolha o PKG e o work.bin uma vez",
          "They open with your game's key: pick the PKG and the work.bin once",
          "Se abren con la clave de tu juego: elige el PKG y el work.bin una vez",
          "Elles s'ouvrent avec la clé de votre jeu : choisissez le PKG et le work.bin une fois",
          "Sie öffnen sich mit dem Schlüssel deines Spiels: wähle PKG und work.bin einmal",
          "Si aprono con la chiave del tuo gioco: scegli il PKG e il work.bin una volta");
        // The title code stays verbatim, and each column translates only the surrounding
        // explanation.
        e("O jogo sai do seu PKG americano (PCSE00005) e do work.bin; os dados vêm cifrados do GitHub",
          "The game comes from your US PKG (PCSE00005) and work.bin; the data comes encrypted from GitHub",
          "El juego sale de tu PKG americano (PCSE00005) y del work.bin; los datos vienen cifrados de GitHub",
          "Le jeu vient de votre PKG américain (PCSE00005) et du work.bin ; les données arrivent chiffrées depuis GitHub",
          "Das Spiel kommt aus deinem US-PKG (PCSE00005) und der work.bin; die Daten kommen verschlüsselt von GitHub",
          "Il gioco esce dal tuo PKG americano (PCSE00005) e dal work.bin; i dati arrivano cifrati da GitHub");
        // English uses "2.2 GB" while the other columns keep the decimal comma. French also
        // switches to "Go".
        e("PKG do jogo (2,2 GB)", "Game PKG (2.2 GB)", "PKG del juego (2,2 GB)", "PKG du jeu (2,2 Go)", "Spiel-PKG (2,2 GB)", "PKG del gioco (2,2 GB)");
        e("Não encontrado: toque para escolher", "Not found: tap to choose", "No encontrado: toca para elegir", "Introuvable : touchez pour choisir", "Nicht gefunden: zum Auswählen tippen", "Non trovato: tocca per scegliere");
        e("Achado", "Found", "Encontrado", "Trouvé", "Gefunden", "Trovato");
        e("Falta", "Missing", "Falta", "Manquant", "Fehlt", "Manca");
        e("Licença (work.bin)", "License (work.bin)", "Licencia (work.bin)", "Licence (work.bin)", "Lizenz (work.bin)", "Licenza (work.bin)");
        // As with the PKG size row, English changes "5,7" to "5.7" and French uses "Go".
        e("Texturas HD (+5,7 GB)", "HD textures (+5.7 GB)", "Texturas HD (+5,7 GB)", "Textures HD (+5,7 Go)", "HD-Texturen (+5,7 GB)", "Texture HD (+5,7 GB)");
        e("Opcional: dá para instalar depois em Tela", "Optional: you can install them later in Screen", "Opcional: se pueden instalar después en Pantalla", "Facultatif : installables plus tard dans Écran", "Optional: später unter Bildschirm installierbar", "Facoltativo: si possono installare dopo in Schermo");
        // The one-word "Sim" and "Não" answers are separate rows from any longer sentence that
        // begins with "Não".
        e("Sim", "Yes", "Sí", "Oui", "Ja", "Sì");
        e("Não", "No", "No", "Non", "Nein", "No");
        e("Já tenho a pasta copiada do PC", "I already have the folder copied from the PC", "Ya tengo la carpeta copiada del PC", "J'ai déjà le dossier copié depuis le PC", "Ich habe den Ordner schon vom PC kopiert", "Ho già la cartella copiata dal PC");
        // German adds a colon ("Ordner wählen: ") so the folder name can follow without a
        // preposition.
        e("Escolher a pasta ", "Choose the folder ", "Elegir la carpeta ", "Choisir le dossier ", "Ordner wählen: ", "Scegli la cartella ");
        e("Cancelar", "Cancel", "Cancelar", "Annuler", "Abbrechen", "Annulla");
        e("Instalar as texturas HD", "Install the HD textures", "Instalar las texturas HD", "Installer les textures HD", "HD-Texturen installieren", "Installa le texture HD");
        e("Instalar", "Install", "Instalar", "Installer", "Installieren", "Installa");
        e("Quase 6 GB pela internet (use Wi-Fi)", "Almost 6 GB over the internet (use Wi-Fi)", "Casi 6 GB por internet (usa Wi-Fi)", "Presque 6 Go par internet (utilisez le Wi-Fi)", "Fast 6 GB über das Internet (WLAN nutzen)", "Quasi 6 GB via internet (usa il Wi-Fi)");
        e("Use Wi-Fi e deixe o celular carregando, com a tela ligada",
          "Use Wi-Fi and keep the phone charging with the screen on",
          "Usa Wi-Fi y deja el móvil cargando, con la pantalla encendida",
          "Utilisez le Wi-Fi et laissez le téléphone en charge, écran allumé",
          "Nutze WLAN und lass das Telefon mit eingeschaltetem Bildschirm laden",
          "Usa il Wi-Fi e lascia il telefono in carica, con lo schermo acceso");
        e("Parou", "Stopped", "Detenido", "Arrêté", "Angehalten", "Fermato");
        e("Instalando", "Installing", "Instalando", "Installation", "Wird installiert", "Installazione");
        // The key ends with "falta: " after a separator, so the appended list of missing items
        // stays untranslated.
        e("Jogo não instalado: o instalador usa o seu PKG e o work.bin  ·  falta: ",
          "Game not installed: the installer uses your PKG and work.bin  ·  missing: ",
          "Juego no instalado: el instalador usa tu PKG y el work.bin  ·  falta: ",
          "Jeu non installé : l'installateur utilise votre PKG et le work.bin  ·  manquant : ",
          "Spiel nicht installiert: der Installer nutzt dein PKG und die work.bin  ·  fehlt: ",
          "Gioco non installato: l'installatore usa il tuo PKG e il work.bin  ·  manca: ");
        e("Pronto para jogar", "Ready to play", "Listo para jugar", "Prêt à jouer", "Bereit zum Spielen", "Pronto per giocare");
        // The text has three parts joined by the middle-dot separator, but it is one key and has
        // to be passed whole.
        e("Luta  ·  1 a 2 jogadores  ·  On-line", "Fighting  ·  1 to 2 players  ·  Online", "Lucha  ·  1 a 2 jugadores  ·  En línea", "Combat  ·  1 à 2 joueurs  ·  En ligne", "Kampf  ·  1 bis 2 Spieler  ·  Online", "Picchiaduro  ·  da 1 a 2 giocatori  ·  Online");
        // Only the Italian column differs ("Mod"), so Portuguese and the other columns read the
        // same.
        e("Mods", "Mods", "Mods", "Mods", "Mods", "Mod");
        e("Sem seletor de arquivos: copie a pasta do mod para ", "No file picker: copy the mod folder to ", "Sin selector de archivos: copia la carpeta del mod a ", "Pas de sélecteur de fichiers : copiez le dossier du mod dans ", "Keine Dateiauswahl: kopiere den Mod-Ordner nach ", "Nessun selettore di file: copia la cartella del mod in ");
        // Italian treats "mod" as feminine ("Mod installata: "), and " attive" and "già 2 mod
        // attive" further down agree with it.
        e("Mod instalado: ", "Mod installed: ", "Mod instalado: ", "Mod installé : ", "Mod installiert: ", "Mod installata: ");
        e(" (adaptado na próxima abertura do jogo)", " (adapted the next time the game starts)", " (se adapta la próxima vez que abras el juego)", " (adapté au prochain lancement du jeu)", " (wird beim nächsten Spielstart angepasst)", " (adattata al prossimo avvio del gioco)");
        // " mods, " and " ligados" are separate pieces, each starting with a space so they follow
        // a number. With IDX 0, "3 mods, 2 on".
        e(" mods, ", " mods, ", " mods, ", " mods, ", " Mods, ", " mod, ");
        e(" ligados", " on", " activos", " activés", " aktiv", " attive");
        // The number 2 is written into the text of every column rather than being appended.
        e(" sem vaga (o lutador já tem 2)", " without a slot (the fighter already has 2)", " sin espacio (el luchador ya tiene 2)", " sans emplacement (le combattant en a déjà 2)", " ohne Platz (der Kämpfer hat schon 2)", " senza posto (il lottatore ne ha già 2)");
        // The key starts and ends with separators and ends with "pasta " so a folder path follows.
        e("  ·  a Original fica sempre  ·  pasta ", "  ·  the Original always stays  ·  folder ", "  ·  la Original siempre se queda  ·  carpeta ", "  ·  l'Originale reste toujours  ·  dossier ", "  ·  das Original bleibt immer  ·  Ordner ", "  ·  l'Originale resta sempre  ·  cartella ");
        e("vaga automática", "automatic slot", "espacio automático", "emplacement automatique", "automatischer Platz", "posto automatico");
        e("toque para ligar", "tap to turn on", "toca para activar", "touchez pour activer", "zum Einschalten tippen", "tocca per attivare");
        e("vaga escolhida", "chosen slot", "espacio elegido", "emplacement choisi", "gewählter Platz", "posto scelto");
        e("Desligado", "Off", "Desactivado", "Désactivé", "Aus", "Disattivato");
        // "Trocada" is feminine in Portuguese, while Spanish and Italian use masculine forms. Each
        // column follows its own grammar.
        e("Trocada", "Swap", "Cambiado", "Échange", "Tausch", "Scambiato");
        e("Alternativa", "Alternate", "Alternativo", "Alternatif", "Alternativ", "Alternativo");
        e("Sem vaga", "No slot", "Sin espacio", "Sans emplacement", "Kein Platz", "Senza posto");
        e("Adicionar mod (.zip)", "Add mod (.zip)", "Añadir mod (.zip)", "Ajouter un mod (.zip)", "Mod hinzufügen (.zip)", "Aggiungi mod (.zip)");
        e("Nenhum mod ainda: escolha o .zip do mod de PC ou copie a pasta para mods/",
          "No mods yet: pick the PC mod .zip or copy the folder to mods/",
          "Aún no hay mods: elige el .zip del mod de PC o copia la carpeta a mods/",
          "Aucun mod pour l'instant : choisissez le .zip du mod PC ou copiez le dossier dans mods/",
          "Noch keine Mods: wähle die .zip des PC-Mods oder kopiere den Ordner nach mods/",
          "Nessuna mod: scegli lo .zip della mod per PC o copia la cartella in mods/");
        e("Escolha o .zip do mod de PC (.7z: extraia no PC e copie a pasta)",
          "Pick the PC mod .zip (.7z: extract it on the PC and copy the folder)",
          "Elige el .zip del mod de PC (.7z: extráelo en el PC y copia la carpeta)",
          "Choisissez le .zip du mod PC (.7z : extrayez-le sur le PC et copiez le dossier)",
          "Wähle die .zip des PC-Mods (.7z: am PC entpacken und den Ordner kopieren)",
          "Scegli lo .zip della mod per PC (.7z: estrailo sul PC e copia la cartella)");
        e("Trocar vaga / desligar", "Change slot / turn off", "Cambiar espacio / desactivar", "Changer d'emplacement / désactiver", "Platz wechseln / ausschalten", "Cambia posto / disattiva");
        // "sem vaga" (lowercase) is a different key from "Sem vaga" above and from "sem vaga: "
        // two rows down, so each caller gets the row matching its exact casing and punctuation.
        e("sem vaga", "no slot", "sin espacio", "sans emplacement", "kein Platz", "senza posto");
        e("desligado", "off", "desactivado", "désactivé", "aus", "disattivato");
        e("sem vaga: ", "no slot: ", "sin espacio: ", "sans emplacement : ", "kein Platz: ", "senza posto: ");
        // The piece starts with a space, so a fighter name goes before it. It uses the same count
        // 2 as the " sem vaga (…)" row above.
        e(" já tem 2 mods ligados; desligue um deles", " already has 2 mods on; turn one of them off", " ya tiene 2 mods activos; desactiva uno", " a déjà 2 mods activés ; désactivez-en un", " hat schon 2 aktive Mods; schalte einen aus", " ha già 2 mod attive; disattivane una");
        e("vaga automática: ", "automatic slot: ", "espacio automático: ", "emplacement automatique : ", "automatischer Platz: ", "posto automatico: ");
        e("vaga ", "slot ", "espacio ", "emplacement ", "Platz ", "posto ");
        // French starts with " ; " for French punctuation, and the key ends with ": " before an
        // appended mod name.
        e("; desligado para abrir a vaga: ", "; turned off to free the slot: ", "; desactivado para liberar el espacio: ", " ; désactivé pour libérer l'emplacement : ", "; ausgeschaltet, um den Platz freizugeben: ", "; disattivata per liberare il posto: ");

        // --- comuns
        e("Importar", "Import", "Importar", "Importer", "Importieren", "Importa");
        e("Atualizar", "Update", "Actualizar", "Actualiser", "Aktualisieren", "Aggiorna");
        // "Buscando…" here and "Procurando…" further down are different keys but both give
        // "Searching…" in English.
        e("Buscando…", "Searching…", "Buscando…", "Recherche…", "Suche…", "Ricerca…");
        e("Apagar", "Delete", "Borrar", "Supprimer", "Löschen", "Elimina");
        e("Toque de novo", "Tap again", "Toca otra vez", "Touchez encore", "Erneut tippen", "Tocca di nuovo");
        e("Aviso", "Notice", "Aviso", "Avertissement", "Hinweis", "Avviso");

        // --- tela do jogo (overlay de desempenho)
        e("JOGO", "GAME", "JUEGO", "JEU", "SPIEL", "GIOCO");
        // The German column uses "TAKT" instead of an abbreviation; uppercase is kept to match the
        // other overlay labels.
        e("FREQ.", "FREQ.", "FREC.", "FRÉQ.", "TAKT", "FREQ.");
        e("Morno", "Warm", "Templado", "Tiède", "Warm", "Tiepido");
        e("Quente", "Hot", "Caliente", "Chaud", "Heiß", "Caldo");
        // "Morno", "Quente" and "Muito quente" are separate rows, so each heat level is looked up
        // on its own.
        e("Muito quente", "Very hot", "Muy caliente", "Très chaud", "Sehr heiß", "Molto caldo");

        // --- tela de preparo
        e("PREPARANDO O JOGO", "PREPARING THE GAME", "PREPARANDO EL JUEGO", "PRÉPARATION DU JEU", "SPIEL WIRD VORBEREITET", "PREPARAZIONE DEL GIOCO");
        e("Compilando shaders", "Compiling shaders", "Compilando shaders", "Compilation des shaders", "Shader werden kompiliert", "Compilazione degli shader");
        // The sentence ends with a period inside the key, so the caller's literal must include it.
        e("Só na primeira vez (ou ao trocar de driver).",
          "Only the first time (or after changing the driver).",
          "Solo la primera vez (o al cambiar de driver).",
          "Seulement la première fois (ou après un changement de pilote).",
          "Nur beim ersten Mal (oder nach einem Treiberwechsel).",
          "Solo la prima volta (o dopo aver cambiato driver).");

        // --- mods: aviso sobre o modo de carregar
        e("Alguns mods não funcionam em roupa alternativa ou com substituição do personagem principal, isso não é um problema do port, é uma limitação do jogo. Por favor, em caso de crash, mude o modo em que o mod é carregado.",
          "Some mods don't work on the alternate costume or when replacing the main character. This isn't a problem with the port, it's a limitation of the game. If the game crashes, please change the mode the mod is loaded in.",
          "Algunos mods no funcionan con el traje alternativo o al sustituir al personaje principal. No es un problema del port, es una limitación del juego. Si el juego se cierra, cambia el modo en que se carga el mod.",
          "Certains mods ne fonctionnent pas avec la tenue alternative ou en remplaçant le personnage principal. Ce n'est pas un problème du portage, c'est une limite du jeu. En cas de plantage, changez le mode de chargement du mod.",
          "Manche Mods funktionieren nicht mit dem alternativen Kostüm oder beim Ersetzen der Hauptfigur. Das ist kein Problem der Portierung, sondern eine Einschränkung des Spiels. Bei einem Absturz ändere bitte den Modus, in dem der Mod geladen wird.",
          "Alcune mod non funzionano con il costume alternativo o sostituendo il personaggio principale. Non è un problema del port, è un limite del gioco. In caso di crash, cambia la modalità con cui la mod viene caricata.");

        // --- driver de GPU: botões e mensagens restantes da tela
        e("Importar driver (.zip)", "Import driver (.zip)", "Importar driver (.zip)", "Importer un pilote (.zip)", "Treiber importieren (.zip)", "Importa driver (.zip)");
        // "Toque de novo para apagar" is a different key from "Toque de novo" and "Toque de novo
        // para zerar" above, because keys match whole strings, not prefixes.
        e("Toque de novo para apagar", "Tap again to delete", "Toca otra vez para borrar", "Touchez à nouveau pour supprimer", "Zum Löschen erneut tippen", "Tocca di nuovo per eliminare");
        e("Apagar o driver em uso", "Delete the driver in use", "Borrar el driver en uso", "Supprimer le pilote utilisé", "Verwendeten Treiber löschen", "Elimina il driver in uso");
        e("Nenhum driver baixado em uso", "No downloaded driver in use", "Ningún driver descargado en uso", "Aucun pilote téléchargé utilisé", "Kein heruntergeladener Treiber aktiv", "Nessun driver scaricato in uso");
        e("Importe na seção da sua GPU", "Import from your GPU's section", "Importa en la sección de tu GPU", "Importez dans la section de votre GPU", "Im Abschnitt deiner GPU importieren", "Importa nella sezione della tua GPU");
        e("Apagado: ", "Deleted: ", "Borrado: ", "Supprimé : ", "Gelöscht: ", "Eliminato: ");
        // The full sentence is one key. English uses "Press back again to exit".
        e("Aperte voltar de novo para sair", "Press back again to exit", "Pulsa atrás otra vez para salir", "Appuyez à nouveau sur retour pour quitter", "Zum Beenden erneut Zurück drücken", "Premi di nuovo indietro per uscire");
        e("Detectada: ", "Detected: ", "Detectada: ", "Détectée : ", "Erkannt: ", "Rilevata: ");
        e("Procurando…", "Searching…", "Buscando…", "Recherche…", "Suche…", "Ricerca…");
        e("Recomendado", "Recommended", "Recomendado", "Recommandé", "Empfohlen", "Consigliato");
        e("Para ", "For ", "Para ", "Pour ", "Für ", "Per ");
        e("experimental", "experimental", "experimental", "expérimental", "experimentell", "sperimentale");
        // A lowercase reason that starts without a space, unlike the " não abriu o jogo em " piece
        // above, so it is a separate row.
        e("não abriu o jogo antes", "did not start the game before", "no abrió el juego antes", "n'a pas lancé le jeu avant", "hat das Spiel vorher nicht gestartet", "non ha avviato il gioco prima");
        e("instalado", "installed", "instalado", "installé", "installiert", "installato");
        e("Nenhum driver da comunidade", "No community driver", "Ningún controlador de la comunidad", "Aucun pilote communautaire", "Kein Community-Treiber", "Nessun driver della community");
        // The sentence is one key, semicolon included; the German column shortens it but keeps its
        // meaning.
        e("Ainda não há driver aberto publicado para as PowerVR de celular; fica o do aparelho",
          "There is no open driver published for phone PowerVR GPUs yet; the device driver stays",
          "Aún no hay controlador abierto publicado para las PowerVR de móvil; se queda el del dispositivo",
          "Aucun pilote libre n'est encore publié pour les PowerVR de téléphone ; le pilote de l'appareil reste",
          "Für Handy-PowerVR gibt es noch keinen offenen Treiber; der Gerätetreiber bleibt",
          "Non c'è ancora un driver aperto per le PowerVR dei telefoni; resta quello del dispositivo");
        e("Procurando os drivers…", "Looking for drivers…", "Buscando los controladores…", "Recherche des pilotes…", "Suche nach Treibern…", "Ricerca dei driver…");
        e("Lista ainda não baixada", "List not downloaded yet", "Lista aún no descargada", "Liste pas encore téléchargée", "Liste noch nicht geladen", "Elenco non ancora scaricato");
        e("Toque para buscar os drivers desta GPU", "Tap to fetch the drivers for this GPU", "Toca para buscar los controladores de esta GPU", "Touchez pour chercher les pilotes de ce GPU", "Tippen, um die Treiber dieser GPU zu laden", "Tocca per cercare i driver di questa GPU");
        e("Nenhum driver publicado agora", "No driver published right now", "Ningún controlador publicado ahora", "Aucun pilote publié pour l'instant", "Derzeit kein Treiber veröffentlicht", "Nessun driver pubblicato ora");
        e("Driver para ", "Driver for ", "Controlador para ", "Pilote pour ", "Treiber für ", "Driver per ");
        // ", não para " starts with a comma and a space and ends with a space, so it goes between
        // two GPU names after "Driver para ".
        e(", não para ", ", not for ", ", no para ", ", pas pour ", ", nicht für ", ", non per ");
        // The French column uses the masculine "DÉTECTÉ" to agree with "ce GPU", while the other
        // columns keep a feminine or neutral form.
        e("DETECTADA", "DETECTED", "DETECTADA", "DÉTECTÉ", "ERKANNT", "RILEVATA");
        // The key starts with ": " to follow a GPU name, and French again starts with " : ".
        e(": o driver do aparelho; MaliSX2 e PanVK estão na lista para testar",
          ": the device driver; MaliSX2 and PanVK are in the list to try",
          ": el controlador del dispositivo; MaliSX2 y PanVK están en la lista para probar",
          " : le pilote de l'appareil ; MaliSX2 et PanVK sont dans la liste pour essayer",
          ": der Gerätetreiber; MaliSX2 und PanVK stehen zum Testen in der Liste",
          ": il driver del dispositivo; MaliSX2 e PanVK sono nell'elenco da provare");
        e("Instalado: ", "Installed: ", "Instalado: ", "Installé : ", "Installiert: ", "Installato: ");
        // All six strings are the same, and lookup returns this text whichever language is active.
        e("Adreno 6xx/7xx/8xx · Android 11+", "Adreno 6xx/7xx/8xx · Android 11+", "Adreno 6xx/7xx/8xx · Android 11+", "Adreno 6xx/7xx/8xx · Android 11+", "Adreno 6xx/7xx/8xx · Android 11+", "Adreno 6xx/7xx/8xx · Android 11+");
        e("Adreno 6xx/7xx · Mesa sem mudanças", "Adreno 6xx/7xx · unmodified Mesa", "Adreno 6xx/7xx · Mesa sin cambios", "Adreno 6xx/7xx · Mesa sans modification", "Adreno 6xx/7xx · unverändertes Mesa", "Adreno 6xx/7xx · Mesa senza modifiche");
        e("Adreno 710/720/722 (teste)", "Adreno 710/720/722 (test)", "Adreno 710/720/722 (prueba)", "Adreno 710/720/722 (test)", "Adreno 710/720/722 (Test)", "Adreno 710/720/722 (test)");
        e("Snapdragon 8 Gen 2 com One UI", "Snapdragon 8 Gen 2 on One UI", "Snapdragon 8 Gen 2 con One UI", "Snapdragon 8 Gen 2 sous One UI", "Snapdragon 8 Gen 2 mit One UI", "Snapdragon 8 Gen 2 con One UI");
        e("Xclipse 950/960 e mais novas", "Xclipse 950/960 and newer", "Xclipse 950/960 y más nuevas", "Xclipse 950/960 et plus récents", "Xclipse 950/960 und neuer", "Xclipse 950/960 e più recenti");
        // The sentence is lowercase, so it is an appended reason, not a standalone message.
        e("o GitHub limitou as consultas; tente de novo em alguns minutos",
          "GitHub rate-limited the requests; try again in a few minutes",
          "GitHub limitó las consultas; inténtalo de nuevo en unos minutos",
          "GitHub a limité les requêtes ; réessayez dans quelques minutes",
          "GitHub hat die Anfragen begrenzt; in ein paar Minuten erneut versuchen",
          "GitHub ha limitato le richieste; riprova tra qualche minuto");
        // "o GitHub respondeu " and "download respondeu " two rows down end with a space so a
        // response value can follow.
        e("o GitHub respondeu ", "GitHub answered ", "GitHub respondió ", "GitHub a répondu ", "GitHub antwortete ", "GitHub ha risposto ");
        e("o arquivo não tem soma de verificação publicada", "the file has no published checksum", "el archivo no tiene suma de verificación publicada", "le fichier n'a pas de somme de contrôle publiée", "die Datei hat keine veröffentlichte Prüfsumme", "il file non ha un checksum pubblicato");
        e("download respondeu ", "download answered ", "la descarga respondió ", "le téléchargement a répondu ", "Download antwortete ", "il download ha risposto ");
        // A lowercase reason with an inner colon; French keeps its space before that colon.
        e("a soma de verificação não confere: download corrompido",
          "the checksum does not match: corrupted download",
          "la suma de verificación no coincide: descarga dañada",
          "la somme de contrôle ne correspond pas : téléchargement corrompu",
          "die Prüfsumme stimmt nicht: Download beschädigt",
          "il checksum non corrisponde: download danneggiato");
        // "Fechar o jogo" is a separate row from "Sair do jogo" above, even though both are about
        // leaving the game.
        e("Fechar o jogo", "Close the game", "Cerrar el juego", "Fermer le jeu", "Spiel schließen", "Chiudi il gioco");
    }
}
