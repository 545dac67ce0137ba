#version 150

// Dual Kawase downsample: the centre and four diagonal taps.
uniform sampler2D Sampler0;
uniform vec2 HalfPixel;
uniform float Offset;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 o = HalfPixel * Offset;
    vec3 sum = texture(Sampler0, texCoord).rgb * 4.0;
    sum += texture(Sampler0, texCoord - o).rgb + texture(Sampler0, texCoord + o).rgb;
    sum += texture(Sampler0, texCoord + vec2(o.x, -o.y)).rgb + texture(Sampler0, texCoord - vec2(o.x, -o.y)).rgb;
    fragColor = vec4(sum / 8.0, 1.0);
}
