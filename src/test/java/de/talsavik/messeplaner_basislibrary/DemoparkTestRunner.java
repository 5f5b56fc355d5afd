package de.talsavik.messeplaner_basislibrary;

import de.talsavik.messeplaner_basislibrary.config.MesseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, wobei jeder Test wie ein neuer Prozess der App beginnt: ohne die statische
 * Konfiguration und Datenbank des vorigen Tests (Robolectric behaelt statische Felder).
 */
public class DemoparkTestRunner extends RobolectricTestRunner {

    public DemoparkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Class<?> app = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(MesseApplication.class.getName());
        for (String feld : new String[]{"appData", "MesseAppConfigData"}) {
            Field statisch = app.getDeclaredField(feld);
            statisch.setAccessible(true);
            statisch.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
