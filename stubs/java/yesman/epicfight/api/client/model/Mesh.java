// Stand-in for Epic Fight's Mesh: a model mesh; DrawingFunction names how its vertices are written.
package yesman.epicfight.api.client.model;

public interface Mesh {
    enum DrawingFunction { NEW_ENTITY, POSITION_TEX, POSITION_COLOR_NORMAL }
}
