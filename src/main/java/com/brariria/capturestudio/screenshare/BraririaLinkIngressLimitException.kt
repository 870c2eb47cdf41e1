/*
 * An IOException whose message is always the fixed code ingress_limit_reached.
 */
package com.brariria.capturestudio.screenshare

import java.io.IOException

class BraririaLinkIngressLimitException : IOException("ingress_limit_reached")
