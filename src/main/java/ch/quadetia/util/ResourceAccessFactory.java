/*
 * Keeps a single shared ResourceAccessInterface in a static instance, so createFactory must run
 * before getResourceAccessImpl, which hands back whatever implementation was stored.
 */
package ch.quadetia.util;

/**
 * ResourceAccessFactory.
 *
 */
public class ResourceAccessFactory
{
	/** Reference to object implementing the ResourceAccessInterface. */
	private ResourceAccessInterface resourceAccess;
	/** Current instance. */
	private static ResourceAccessFactory instance = null;
	
	
	private ResourceAccessFactory(ResourceAccessInterface resourceAccess)
	{
		this.resourceAccess = resourceAccess;
	}


	public static ResourceAccessInterface getResourceAccessImpl()
	{
		// Instance stays null until createFactory has been called.
		Debug.check(ResourceAccessFactory.instance != null,
			"ResourceAccessFactory.getResourceAccessImpl: instance not yet created");

		return ResourceAccessFactory.instance.resourceAccess;
	}
	
	
	public static void createFactory(ResourceAccessInterface resourceAccess)
	{
		Debug.check(resourceAccess != null,
			"ResourceAccessFactory.createFactory: resourceAccess == null");

		// Each call replaces any earlier instance, so later lookups return the newest
		// implementation.
		ResourceAccessFactory.instance = new ResourceAccessFactory(resourceAccess);
	}
}
