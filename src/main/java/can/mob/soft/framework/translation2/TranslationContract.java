package can.mob.soft.framework.translation2;

/**
 * The translating screens (presenters) and the view that owns the network check and the daily
 * limits.
 */
public interface TranslationContract {

    interface TranslationView {
        /**
         * False, after telling the user, when there is no connection.
         */
        boolean checkNetwork();

        /**
         * True when the text may be translated; false once the day's character limit is reached.
         */
        boolean canTranslate(String text);

        void recordUsage(String sourceText);

        /**
         * True when one more photo may be read today.
         */
        boolean checkOcrAllowed();

        /**
         * Counts one photo read.
         */
        void refreshUsage();
    }

    interface TranslationPresenter {
        void setView(TranslationView view);

        void onLimitReached();

        void onSubscribeRequested();
    }
}
