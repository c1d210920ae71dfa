package com.soltevo.common.servlet.wsdldoc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This servlet retrieves a WSDL specification and transforms it to a documentation.
 *
 */
public class WsdlDocumentationServlet extends HttpServlet
{
    private static final String ALGORITHM_SSL = "ssl";
    private static final String WSDL_QUERY_PARAMETER = "?WSDL";
    private static final String PROTOCOL_HTTPS = "https";
    private static final long serialVersionUID = 1L;

    /**
     * A implementation of {@link X509TrustManager} that trust all (even self-signed) certificates.
     */
    private class SilentX509TrustManager implements X509TrustManager
    {
        /**
         * {@inheritDoc}
         * 
         * @see X509TrustManager#getAcceptedIssuers()
         */
        public X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }

        /**
         * {@inheritDoc}
         * 
         * @see X509TrustManager#checkClientTrusted(X509Certificate[], String)
         */
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
        {
        }

        /**
         * {@inheritDoc}
         * 
         * @see X509TrustManager#checkServerTrusted(X509Certificate[], String)
         */
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
        {
        }
    }

    /**
     * A implementation of {@link HostnameVerifier} that verifies all (even different subnames) certificate common names.
     */
    private class SilentHostnameVerifier implements HostnameVerifier
    {
        /**
         * {@inheritDoc}
         * 
         * @see HostnameVerifier#verify(String, SSLSession)
         */
        public boolean verify(String hostname, SSLSession session)
        {
            return true;
        }
    }

    private TransformerFactory transformerFactory = TransformerFactory.newInstance();
    private SSLSocketFactory veryTrustingSocketFactory;
    private String wsdlURL;
    private String wsdlDocXSL;

    /**
     * {@inheritDoc}
     * 
     * @see HttpServlet#init()
     */
    public void init() throws ServletException
    {
        initSSL();

        wsdlURL = getServletConfig().getInitParameter("wsdlURL");
        wsdlDocXSL = getServletConfig().getInitParameter("wsdlDocXSL");
    }

    /**
     * {@inheritDoc}
     * 
     * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        try
        {
            InputStream wsdlStream = fetchWSDL(new URL(request.getRequestURL().toString()), wsdlURL + request.getPathInfo()
                    + WSDL_QUERY_PARAMETER);
            try
            {
                transformWSDL(wsdlStream, response.getOutputStream());
            } finally
            {
                wsdlStream.close();
            }
        } catch (TransformerException e)
        {
            throw new ServletException(e.getMessage(), e);
        } catch (MalformedURLException e)
        {
            throw new ServletException(e.getMessage(), e);
        } catch (IOException e)
        {
            throw new ServletException(e.getMessage(), e);
        }
    }

    /**
     * Fetches a WSDL from a given URL.
     * 
     * @param contextURL
     *            A {@link URL} that specifies the context. (e.g. http://localhost:8080/)
     * @param wsdlRequestURL
     *            A {@link URL} as {@link java.lang.String} that specifies the target WSDL URL.
     * @return A {@link InputStream} of the fetched WSDL
     * @throws IOException
     */
    private InputStream fetchWSDL(URL contextURL, String wsdlRequestURL) throws IOException
    {
        URL requestURL = new URL(contextURL, wsdlRequestURL);

        URLConnection connection = createURLConnection(requestURL);
        connection.connect();
        return connection.getInputStream();
    }

    /**
     * Create a URLConnection without checking of any sort.
     * 
     * @param requestURL
     *            URL
     * @return URLConnection
     */
    private URLConnection createURLConnection(URL requestURL) throws IOException
    {
        URLConnection urlConnection = requestURL.openConnection();
        if (urlConnection instanceof HttpsURLConnection)
        {
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(veryTrustingSocketFactory);
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(new SilentHostnameVerifier());
        }
        return urlConnection;
    }

    /**
     * Loads the XSL file from the classpath.
     * 
     * @return A {@link InputStream} of the loaded XSL file.
     */
    private InputStream fetchXSL()
    {
        return getClass().getClassLoader().getResourceAsStream(wsdlDocXSL);
    }

    /**
     * Transforms a WSDL to a documentation with a XSL file.
     * 
     * @param wsdlStream
     *            The WSDL to transform.
     * @param outputStream
     *            The {@link OutputStream} where to store the result.
     * @throws TransformerException
     */
    private void transformWSDL(InputStream wsdlStream, OutputStream outputStream) throws TransformerException
    {
        Transformer xslTransformer = transformerFactory.newTransformer(new StreamSource(fetchXSL()));
        xslTransformer.transform(new StreamSource(wsdlStream), new StreamResult(outputStream));
    }

    /**
     * Initializes the underlying SSL components to allow the import of self-signed certificates.
     * 
     * @throws ServletException
     *             If a NoSuchAlgorithmException or KeyManagementException occurs.
     */
    private void initSSL() throws ServletException
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance(ALGORITHM_SSL);
            sslContext.init(null, new TrustManager[] { new SilentX509TrustManager() }, new SecureRandom());
            veryTrustingSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e)
        {
            throw new ServletException(e.getMessage(), e);
        } catch (KeyManagementException e)
        {
            throw new ServletException(e.getMessage(), e);
        }

    }

    public String getWsdlURL()
    {
        return wsdlURL;
    }

    public void setWsdlURL(String wsdlURL)
    {
        this.wsdlURL = wsdlURL;
    }

    public String getWsdlDocXSL()
    {
        return wsdlDocXSL;
    }

    public void setWsdlDocXSL(String wsdlDocXSL)
    {
        this.wsdlDocXSL = wsdlDocXSL;
    }
}
