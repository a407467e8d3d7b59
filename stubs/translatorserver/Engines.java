/*
 * The work behind the translator stand-in (see TranslatorServer): each method hands a request on
 * to a program or library that does the real job.
 *   translate -> apertium (modes eng-spa, spa-eng, eng-cat, cat-eng; -u leaves unknown words unmarked)
 *   detect    -> com.optimaize.languagedetector (built-in profiles, short-text object factory)
 *   speak     -> espeak-ng (WAV), voice picked from the voices espeak-ng lists
 *   ocr       -> tesseract (eng, spa or eng+spa)
 */
package translatorserver;

import com.google.common.base.Optional;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every engine call goes through run, which writes the input to the program on its own thread
 * while the caller drains stdout, so neither side stalls on a full pipe, and which turns a
 * non-zero exit into an IOException. The language detector and the espeak-ng voice set are built
 * on first use and then kept for later calls, each built under the class lock. speak and ocr pass
 * their data through temporary files that are deleted in finally blocks whether or not the program
 * succeeds.
 */
final class Engines {

    /** Language code (part before any '-' or '_') to the apertium language name. */
    private static final Map<String, String> APERTIUM_LANG = new HashMap<String, String>();
    /** The apertium modes installed here. */
    private static final Set<String> APERTIUM_MODES = new HashSet<String>(
            Arrays.asList("eng-spa", "spa-eng", "eng-cat", "cat-eng"));
    /** Codes whose espeak-ng voice has another name. */
    private static final Map<String, String> VOICE_ALIAS = new HashMap<String, String>();

    static {
        APERTIUM_LANG.put("en", "eng");
        APERTIUM_LANG.put("es", "spa");
        APERTIUM_LANG.put("ca", "cat");

        VOICE_ALIAS.put("en", "en-us");
        VOICE_ALIAS.put("fr", "fr-fr");
        VOICE_ALIAS.put("zh", "cmn");
        VOICE_ALIAS.put("zh-cn", "cmn");
        VOICE_ALIAS.put("zh-tw", "cmn");
        VOICE_ALIAS.put("zh-chs", "cmn");
        VOICE_ALIAS.put("zh-cht", "cmn");
        VOICE_ALIAS.put("zh-hans", "cmn");
        VOICE_ALIAS.put("zh-hant", "cmn");
        VOICE_ALIAS.put("zh-hk", "yue");
        VOICE_ALIAS.put("iw", "he");
        VOICE_ALIAS.put("no", "nb");
    }

    private static LanguageDetector detector;
    private static Set<String> voices;

    private Engines() {
    }

    /** Thrown when a language pair or voice is not available. */
    static class UnsupportedException extends Exception {
        UnsupportedException(String message) {
            super(message);
        }
    }

    private static String baseCode(String code) {
        return code.toLowerCase().split("[-_]")[0];
    }

    /** Translates text from one language code to another through apertium. */
    static String translate(String text, String from, String to) throws IOException, UnsupportedException {
        String src = APERTIUM_LANG.get(baseCode(from));
        String dst = APERTIUM_LANG.get(baseCode(to));
        if (src != null && src.equals(dst)) {
            return text;
        }
        String mode = src + "-" + dst;
        if (src == null || dst == null || !APERTIUM_MODES.contains(mode)) {
            throw new UnsupportedException("Bad language pair: " + from + "|" + to);
        }
        byte[] out = run(Arrays.asList("apertium", "-u", mode), text.getBytes(StandardCharsets.UTF_8));
        return new String(out, StandardCharsets.UTF_8);
    }

    /** The language of the text ("en", "es", ...); "en" when the detector finds nothing. */
    static synchronized String detect(String text) throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        TextObjectFactory factory = CommonTextObjectFactories.forDetectingShortCleanText();
        Optional<LdLocale> found = detector.detect(factory.forText(text));
        if (found.isPresent()) {
            return found.get().getLanguage();
        }
        // Below the detector's confidence bar: take its most likely language, if any.
        List<DetectedLanguage> probabilities = detector.getProbabilities(factory.forText(text));
        if (!probabilities.isEmpty()) {
            return probabilities.get(0).getLocale().getLanguage();
        }
        return "en";
    }

    /** Speaks the text with espeak-ng and returns the WAV bytes. */
    static byte[] speak(String text, String language) throws IOException, UnsupportedException {
        String voice = voiceFor(language);
        File wav = File.createTempFile("speak", ".wav");
        try {
            run(Arrays.asList("espeak-ng", "-v", voice, "-w", wav.getPath(), "--stdin"),
                    text.getBytes(StandardCharsets.UTF_8));
            return Files.readAllBytes(wav.toPath());
        } finally {
            wav.delete();
        }
    }

    private static synchronized String voiceFor(String language) throws IOException, UnsupportedException {
        if (voices == null) {
            voices = new HashSet<String>();
            String list = new String(run(Arrays.asList("espeak-ng", "--voices"), new byte[0]),
                    StandardCharsets.UTF_8);
            String[] lines = list.split("\n");
            for (int i = 1; i < lines.length; i++) {
                String[] cols = lines[i].trim().split("\\s+");
                if (cols.length > 1) {
                    voices.add(cols[1].toLowerCase());
                }
            }
        }
        String code = language == null ? "" : language.toLowerCase().replace('_', '-');
        if (VOICE_ALIAS.containsKey(code)) {
            code = VOICE_ALIAS.get(code);
        }
        if (voices.contains(code)) {
            return code;
        }
        String base = baseCode(code);
        if (VOICE_ALIAS.containsKey(base)) {
            base = VOICE_ALIAS.get(base);
        }
        if (voices.contains(base)) {
            return base;
        }
        throw new UnsupportedException("No voice for language: " + language);
    }

    /** Reads the text in an image with tesseract ("eng", "spa" or "eng+spa"). */
    static String ocr(byte[] image, String tesseractLangs) throws IOException {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            byte[] out = run(Arrays.asList("tesseract", file.getPath(), "stdout", "-l", tesseractLangs),
                    new byte[0]);
            return new String(out, StandardCharsets.UTF_8).trim();
        } finally {
            file.delete();
        }
    }

    /** Runs a program, feeds it the input and returns what it writes to stdout. */
    static byte[] run(List<String> command, final byte[] input) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectError(ProcessBuilder.Redirect.to(new File("/dev/null")));
        final Process process = builder.start();
        Thread writer = new Thread(new Runnable() {
            public void run() {
                try {
                    OutputStream stdin = process.getOutputStream();
                    stdin.write(input);
                    stdin.close();
                } catch (IOException ignored) {
                    // the program stopped reading; its exit code tells the rest
                }
            }
        });
        writer.start();
        byte[] out = readAll(process.getInputStream());
        try {
            writer.join();
            int code = process.waitFor();
            if (code != 0) {
                throw new IOException(command.get(0) + " exited with " + code);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
