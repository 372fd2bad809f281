/*
 * Contract to bind to a Network.View, report whether it is bound, and validate.
 */
package net.mivotra.arcane;

public interface BoundedParticle {
boolean arcane$bound();
void arcane$bind(Network.View view);
void arcane$validate();
}
