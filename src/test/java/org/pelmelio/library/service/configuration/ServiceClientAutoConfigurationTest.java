/*
 * Starts a minimal Spring Boot context with auto-configuration enabled and checks which service
 * client beans it registers. Each test derives its own runner from the shared one, changing only
 * the bean set or the classloader, and asserts inside the started context.
 */
package org.pelmelio.library.service.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import java.net.http.HttpClient;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.pelmelio.library.service.client.GenericRestServiceClient;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * Tests that Spring Boot loads the service client auto configuration.
 */
class ServiceClientAutoConfigurationTest {

	/**
	 * Runs the application.
	 */
	private final ApplicationContextRunner runner = new ApplicationContextRunner()
			.withUserConfiguration(Application.class);

	/**
	 * Application that enables auto configuration.
	 */
	@EnableAutoConfiguration
	static class Application {
	}

	/**
	 * Tests both beans and the timeouts.
	 */
	@Test
	void createsBeansWithTimeouts() {
		this.runner.run(context -> {
			final Duration timeout = Duration.ofSeconds(5);
			// The factory is typed as Object so its read timeout and inner HTTP client can be
			// reached through property and field reflection.
			final Object factory = context.getBean("restTemplate", RestTemplate.class).getRequestFactory();
			assertThat(factory).hasFieldOrPropertyWithValue("readTimeout", timeout);
			// The JDK client reports its connect timeout as an Optional, so contains checks that
			// it is set and equals five seconds.
			assertThat(((HttpClient) getField(factory, "httpClient")).connectTimeout()).contains(timeout);
			assertThat(context.getBean("restServiceClient")).isInstanceOf(GenericRestServiceClient.class);
		});
	}

	/**
	 * Tests that an application's own rest operations bean wins.
	 */
	@Test
	void skipsRestTemplateWhenApplicationHasOne() {
		final RestTemplate own = new RestTemplate();
		// withBean returns a new runner, leaving the shared one untouched for other tests.
		this.runner.withBean(RestOperations.class, () -> own).run(context -> {
			assertThat(context).doesNotHaveBean("restTemplate").hasBean("restServiceClient");
			// Identity, not equality, proves the context hands back the supplied instance itself.
			assertThat(context.getBean(RestOperations.class)).isSameAs(own);
		});
	}

	/**
	 * Tests that start-up fails without a timeout.
	 */
	@Test
	void failsWithoutTimeout() {
		// The filtered classloader hides this resource, and hasFailed asserts that start-up errors
		// rather than letting run throw.
		this.runner.withClassLoader(new FilteredClassLoader(new ClassPathResource("service-client.properties")))
				.run(context -> assertThat(context).hasFailed());
	}

}
