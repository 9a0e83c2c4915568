// handler that reports itself unavailable and does nothing
class DefaultHandler extends PlatformBridge {
	
	/**
	 * Always reports unavailable; register and release have no effect.
	 */
	public final boolean isAvailable () {
		return false;           // not supported
	}
	public final void sendFile(String uuid, String serviceName, String reserved) {
		;
	}
	
	public final void release() {
		;
	}
}
