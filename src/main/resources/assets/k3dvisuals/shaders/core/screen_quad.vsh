#version 150

// A quad given in clip space; texCoord is its place on the screen, 0..1.
in vec3 Position;

out vec2 texCoord;

void main() {
    gl_Position = vec4(Position, 1.0);
    texCoord = Position.xy * 0.5 + 0.5;
}
