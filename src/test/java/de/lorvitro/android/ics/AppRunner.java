/*
 * Extends Robolectric's runner so every test starts with the replacement server up and empty
 * preferences, and ends with the activities it followed closed. AppHost is called by reflection on
 * the class as loaded inside the test's sandbox, the copy whose static state the test itself uses.
 */
package de.lorvitro.android.ics;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric with the host's part done before the Application is created: the replacement
 * servers run and the app is pointed at them (AppHost.server()). Each test is a new install.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Before super.beforeTest creates the Application, so the server's address is set before
        // the app can read it.
        sandbox.bootstrappedClass(AppHost.class).getMethod("server").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // After super.beforeTest, because clearing the preferences needs the Application.
        sandbox.bootstrappedClass(AppHost.class).getMethod("newInstall").invoke(null);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Reaches AppHost through the test method's class loader, which gives the sandbox copy
            // whose followed list the test filled.
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppHost.class.getName())
                    .getMethod("leaveFollowed").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Followed activities are closed before Robolectric's own cleanup runs.
        super.afterTest(method, bootstrappedMethod);
    }
}
