#version 150

// Colour grading of the frame: each factor leaves it unchanged at 1.
uniform sampler2D DiffuseSampler;
uniform float Saturation;
uniform float Brightness;
uniform float Contrast;
uniform vec3 ColorTint;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
    color = mix(vec3(luma), color, Saturation) * Brightness;
    color = (color - 0.5) * Contrast + 0.5;
    fragColor = vec4(clamp(color * ColorTint, 0.0, 1.0), 1.0);
}
