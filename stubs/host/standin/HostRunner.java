// Host part: Robolectric's runner, with the content stand-in's classes shared by every sandbox (one server per JVM).
package standin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.")
				.build();
	}

	/**
	 * A sandbox serves many tests, each with a new application. The app's singleton beans (the static
	 * instance_ of AndroidAnnotations' classes) loaded so far are dropped first, so that each test's
	 * application makes its own, as a new process would.
	 */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
		findLoaded.setAccessible(true);
		for (URL url : Collections.list(loader.getResources("net"))) {
			if (!"file".equals(url.getProtocol())) {
				continue;
			}
			Path root = Paths.get(url.toURI()).getParent();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("_.class"))::iterator) {
					String name = root.relativize(file).toString().replace(File.separatorChar, '.');
					Class<?> c = (Class<?>) findLoaded.invoke(loader, name.substring(0, name.length() - ".class".length()));
					for (Field f : c == null ? new Field[0] : c.getDeclaredFields()) {
						if (f.getName().equals("instance_") && Modifier.isStatic(f.getModifiers())) {
							f.setAccessible(true);
							f.set(null, null);
						}
					}
				}
			}
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
