package org.pelmelio.library.service.client;

/**
 * Generic rest service client.
 */
public class GenericRestServiceClient {
}
