/*
 * Each method builds one new service instance per call and returns an iterator over a one-element
 * list, with exception handlers and main-dispatcher factories supplied separately and no shared
 * state.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Supplies the coroutine service implementations directly instead of looking them up.
 */
public final class CoroutineServiceLoader {
	public static Iterator loadExceptionHandlers() {
		try {
			return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
		} catch (Throwable e) {
			// Any failure while constructing the instance is rethrown as a
			// ServiceConfigurationError that keeps the original message and cause.
			throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}

	public static Iterator loadMainDispatcherFactories() {
		try {
			return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
		} catch (Throwable e) {
			throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}
}
