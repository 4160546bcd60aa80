/*
 * Spring configuration that supplies two beans: a RestTemplate with a timeout read from a
 * property, and a GenericRestServiceClient. Properties are loaded from service-client.properties
 * on the classpath when that file exists. The RestTemplate bean is created only when no
 * RestOperations bean is already defined.
 */
package org.pelmelio.library.service.configuration;

import java.time.Duration;

import org.pelmelio.library.service.client.GenericRestServiceClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * Service client auto configuration.
 */
@Configuration
@PropertySource(value = "classpath:service-client.properties", ignoreResourceNotFound = true)
public class ServiceClientAutoConfiguration {

	/**
	 * Service client timeout
	 */
	@Value("${org.pelmelio.library.service-client.timeout}")
	private Long serviceClientTimeout;

	/**
	 * Creates the rest template.
	 *
	 * @return Rest template.
	 */
	@Bean(name = "restTemplate")
	@Qualifier("restTemplate")
	@ConditionalOnMissingBean(RestOperations.class)
	public RestTemplate createRestTemplate(
			final RestTemplateBuilder restTemplateBuilder) {

		// The property is read as seconds and used for both the connect and the read timeout, so a
		// value of 30 makes each one 30 seconds.
		return restTemplateBuilder
				.setConnectTimeout(Duration.ofSeconds(this.serviceClientTimeout))
				.setReadTimeout(Duration.ofSeconds(this.serviceClientTimeout))
				.build();

	}

	/**
	 * Creates the rest service client.
	 *
	 * @return Rest service client.
	 */
	@Bean(name = "restServiceClient")
	@Qualifier("restServiceClient")
	public GenericRestServiceClient createRestServiceClient() {
		// The client is built with no arguments, so this method does not hand it the restTemplate
		// bean.
		return new GenericRestServiceClient();
	}

}
