package com.soltevo.common.xml;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.xml.catalog.Catalog;
import com.soltevo.common.xml.catalog.EntityType;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * CatalogEntityResolver is an XML entity resolver based on an XML catalog
 * configuration file. The catalog configuration file contains a mapping from
 * XML DTDs or Schemas to local resources, which resolves relatively to the
 * classpath. As such, the entire graph of XML DTDs and Schemas can be
 * cached in classpath bundles.
 * <p>
 * The catalog configuration file looks like this:
 * 
 * <pre>
 *  &lt;?xml version='1.0' encoding='utf8' ?&gt;
 *  &lt;Catalog&gt;
 *     &lt;Entity suffix="/dataio2.xsd" resource="dataio2.xsd" /&gt;
 *     &lt;Entity suffix="/catalog.xsd" resource="catalog.xsd" /&gt;
 *  &lt;/Catalog&gt;
 * </pre>
 * 
 * Each entity can contain a systemId, which is matched up exactly against the
 * system id found in the XML entity resolver contract, or a suffix, which
 * determines which URI are premapped to specific resources. Resolution of
 * resources are always done relative to the classpath.
 * <p>
 * Generally, when processing an XML document, we must first find all catalogs,
 * and add them to the entity resolver, then map to the appropriate entity
 * resolver.
 * 
 * <pre>
 * DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
 * DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
 * CatalogEntityResolver resolver = new CatalogEntityResolver();
 * resolver.addCatalogs("catalog.xml");
 * docBuilder.setEntityResolver(resolver);
 * wsdl = docBuilder.parse(new InputSource(getWsdlUri()));
 * </pre>
 * 
 * The syntax of the file is defined [/catalog.xsd] and mapped
 * using jaxb.
 */
public class CatalogEntityResolver implements EntityResolver
{
	/**
	 * Shared by every resolver instance; only used for load errors and resolution traces.
	 */
	private static NALogger logger = NALogger.getLogger(CatalogEntityResolver.class);
	/**
	 * Built once in the constructor and reused, because creating a JAXBContext is costly and it is
	 * thread-safe, unlike the Unmarshaller made from it.
	 */
	private JAXBContext jaxb;
	/**
	 * Kept in the order catalogs and their entries were added; resolveEntity returns the first
	 * match, so earlier entries win when several match.
	 */
	private List<Entity> entities = new ArrayList<Entity>();
	
	public CatalogEntityResolver()
	{
		try {
			// Binding fails here, not later, if the catalog classes cannot be bound; the checked
			// exception becomes unchecked so callers need no try block.
			jaxb = JAXBContext.newInstance(Catalog.class);
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Search the classpath for all catalogs at the specified path.
	 * 
	 * @param path Relative to classpath
	 */
	public void addCatalogs(String path)
	{
		try {
			// getResources returns every classpath entry holding this path, so each jar can
			// contribute its own catalog; if none exist, nothing is added and no error is raised.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (Enumeration<URL> urls = loader.getResources(path);
				 urls.hasMoreElements(); ) {
				URL url = urls.nextElement();
				addCatalog(url);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Load the specified catalog using the URL. 
	 * @param catalog URL to the Catalog XML file. Cannot be relative to the classpath.
	 */
	public synchronized void addCatalog(URL catalog)
	{
		// Resource names in the catalog are looked up through this loader, so they are
		// classpath-relative and not relative to the catalog's own URL.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			// A fresh Unmarshaller per call, since one Unmarshaller must not be shared between
			// threads.
			Unmarshaller unmarshaller = jaxb.createUnmarshaller();
			// The document's root must be the Catalog element in the catalog namespace; any other
			// root makes unmarshalling fail.
			Catalog catalogType = (Catalog)unmarshaller.unmarshal(catalog);
			for (EntityType entry : catalogType.getEntity()) {
				Entity entity = new Entity();
				// The resource is looked up at load time, so a missing one shows up now. It is
				// logged and skipped, and the rest of the catalog still loads.
				URL resource = entry.getResource() == null ? null : loader.getResource(entry.getResource());
				if (resource == null) {
					logger.error(MsgKey.XML_RESOLVER_NO_SUCH_RESOURCE, entry.getResource());
					continue;
				}
				entity.setResource(resource);
				// Either value may be null; matches() ignores a criterion that is null or empty.
				entity.setSuffix(entry.getSuffix());
				entity.setSystemId(entry.getSystemId());
				entities.add(entity);
			}
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Resolve the entity by mapping through to the declared resources.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException
	{
		// Linear scan in insertion order; the first entity that matches decides the result.
		for (Entity entity : entities) {
			if (entity.matches(systemId)) {
				URL url = entity.getResource();
				logger.internal("resolveEntity(%s, %s) => %s", publicId, systemId, url);
				// Opens a new stream on every call, so the same entity can be resolved again.
				return new InputSource(url.openStream());
			}
		}
		logger.internal("resolveEntity(%s, %s) => UNKNOWN", publicId, systemId);
		return null; // Fallback to default behavior.
	}
	
	/**
	 * One resolved catalog entry: match criteria plus a classpath URL already checked to exist.
	 */
	private static class Entity
	{
		public Entity()
		{
		}
		
		public void setSuffix(String suffix)
		{
			this.suffix = suffix;
		}
		
		public void setSystemId(String systemId)
		{
			this.systemId = systemId;
		}
		
		public void setResource(URL resource)
		{
			this.resource = resource;
		}
		
		public URL getResource()
		{
			return resource;
		}
		
		/**
		 * Tries the exact system id first, then the suffix. For example, suffix "/catalog.xsd"
		 * matches the system id "a/b/catalog.xsd". An entry with neither value set never matches.
		 */
		public boolean matches(String systemId)
		{
			if (!StringUtils.isEmpty(this.systemId)) {
				if (this.systemId.equals(systemId)) {
					return true;
				}
			}
			if (!StringUtils.isEmpty(suffix)) {
				if (systemId.endsWith(suffix)) {
					return true;
				}
			}
			return false;
		}
		
		private String suffix;
		private String systemId;
		private URL resource;
	}
}
