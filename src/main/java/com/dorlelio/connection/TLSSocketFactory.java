/*
 * Wraps the socket factory of a default-initialised TLS SSLContext and limits every socket it
 * creates to the TLSv1.1 and TLSv1.2 protocols. All five createSocket overloads let the delegate
 * create the socket and then pass the result through enableTls. Cipher-suite queries are forwarded
 * unchanged. It can be supplied wherever an SSLSocketFactory is accepted.
 */
package com.dorlelio.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

	public SSLSocketFactory delegate;

	public TLSSocketFactory() throws KeyManagementException,
			NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null arguments make the context use the default key managers, trust managers and source
		// of randomness.
		context.init(null, null, null);
		this.delegate = context.getSocketFactory();
	}

	/**
	 * Sockets that are null or not SSLSocket instances are returned untouched. setEnabledProtocols
	 * throws if the platform does not support a listed protocol.
	 */
	public final Socket enableTls(Socket socket) {
		if (socket != null && (socket instanceof SSLSocket)) {
			((SSLSocket) socket)
					.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
		}
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = delegate.createSocket(host, port);
		socket = enableTls(socket);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
							   int localPort) throws IOException {
		final Socket socket = delegate.createSocket(host, port, localHost,
				localPort);
		return enableTls(socket);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		final Socket socket = delegate.createSocket(host, port);
		return enableTls(socket);
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
							   InetAddress localAddress, int localPort) throws IOException {
		final Socket socket = delegate.createSocket(address, port,
				localAddress, localPort);
		return enableTls(socket);
	}

	/**
	 * Layers TLS over the already connected socket s. With autoClose true, closing the returned
	 * socket also closes s.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port,
							   boolean autoClose) throws IOException {
		final Socket socket = delegate.createSocket(s, host, port, autoClose);
		return enableTls(socket);
	}

	/**
	 * Cipher suites are not restricted here; only the protocol versions change.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

}
