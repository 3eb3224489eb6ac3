/* Stand-in for the engine's native DistributePlugin library: empty, so that
 * System.loadLibrary("DistributePlugin") succeeds on a host that has no engine. */
