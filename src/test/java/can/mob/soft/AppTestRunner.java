/*
 * Runner that starts TranslatorServer once per JVM, unless translator.server is already set, and
 * publishes its address in that property. It runs each test's Robolectric set-up with the VM name
 * switched, so that Retrofit takes its Android behaviour.
 */
package can.mob.soft;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import translatorserver.TranslatorServer;

/**
 * Robolectric with the server stand-in: started once, outside the sandbox, before any application
 * is created, and named by the address setting the app reads.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        if (System.getProperty("translator.server") == null) {
            try {
                // The returned value becomes the port of the address; a failure here aborts the
                // class's static initialization, so every test that uses this runner fails.
                System.setProperty("translator.server", "http://127.0.0.1:" + TranslatorServer.start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Retrofit 2 answers on the main thread only on an Android VM, which it knows by its name: the
     * application starts under that name, as on a device. OkHttp, which would then take the
     * device's TLS classes, is set up first under the JVM's own name.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Loading OkHttp's Platform class in the sandbox class loader now fixes its platform
        // choice while the VM name is still the JVM's own.
        Class.forName("okhttp3.internal.platform.Platform", true, sandbox.getRobolectricClassLoader());
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            // The name is restored in finally, so even a failed set-up leaves the real name for
            // the rest of the run.
            System.setProperty("java.vm.name", vm);
        }
    }
}
