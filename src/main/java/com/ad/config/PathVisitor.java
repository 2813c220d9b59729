/*
 * Callback interface receiving open, close, reset, start, update and end notifications, each
 * carrying an Operation.
 */
package com.ad.config;

interface PathVisitor {
  void onOpen(Operation op);

  void onClose(Operation op);

  void onReset(Operation op);

  void onEnd(Operation op);

  void onStart(Operation op);

  void onUpdate(Operation op);
}
